/*
 * Maps the sensor rotation and facing to an EXIF orientation code held in one static field.
 * setCamera writes it and getOrientation reads it.
 */
package com.tencent.cloud.huiyansdkface.facelight.util.camera;

/**
 * The EXIF orientation (1-8) of the camera frames, from the sensor rotation and facing.
 */
public final class OrientationHelper {
    /**
     * Stays 1 until setCamera runs.
     */
    private static int orientation = 1;

    private OrientationHelper() {
    }

    public static void setCamera(int rotation, boolean front) {
        // Front cameras get the mirrored code for each rotation: 90 gives 6 for back and 7 for
        // front. Any other value, 0 included, falls to 1 or 2.
        switch (rotation) {
            case 90:
                orientation = front ? 7 : 6;
                break;
            case 180:
                orientation = front ? 4 : 3;
                break;
            case 270:
                orientation = front ? 5 : 8;
                break;
            default:
                orientation = front ? 2 : 1;
        }
    }

    public static int getOrientation() {
        return orientation;
    }
}
