/*
 * Collects camera options through chained setters and turns them into one Camera. Each setter
 * stores a value on the builder and returns the builder; most ignore null, so the field defaults
 * stay in place. build copies the selectors, features, focus controller and an in-range zoom level
 * into a new CameraConfig. It then passes that config to the Camera constructor together with the
 * facing, scale type, callbacks, renderer and gesture config. The error callback and log level are
 * not stored here but are handed to Errors and Log2 at once.
 */
package com.tencent.cloud.huiyansdkface.wecamera;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.wecamera.config.CameraConfig;
import com.tencent.cloud.huiyansdkface.wecamera.config.Feature;
import com.tencent.cloud.huiyansdkface.wecamera.config.FocusController;
import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;
import com.tencent.cloud.huiyansdkface.wecamera.config.selector.Option;
import com.tencent.cloud.huiyansdkface.wecamera.config.selector.OptionList;
import com.tencent.cloud.huiyansdkface.wecamera.config.selector.SizeList;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.Facing;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.PictureFormat;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.ScaleType;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.SizeOption;
import com.tencent.cloud.huiyansdkface.wecamera.error.ErrorCallback;
import com.tencent.cloud.huiyansdkface.wecamera.error.Errors;
import com.tencent.cloud.huiyansdkface.wecamera.preview.PreviewCallback;
import com.tencent.cloud.huiyansdkface.wecamera.preview.impl.DefaultPreviewCallback;
import com.tencent.cloud.huiyansdkface.wecamera.render.Renderer;
import com.tencent.cloud.huiyansdkface.wecamera.util.log.Log2;
import com.tencent.cloud.huiyansdkface.wecamera.util.log.LogLevel;
import com.tencent.cloud.huiyansdkface.wecamera.view.GestureConfig;

import java.util.ArrayList;
import java.util.List;

public final class CameraBuilder {

    private Context context;

    private CameraCallback callback;
    private Renderer renderer;
    private PreviewCallback previewCallback = new DefaultPreviewCallback();

    private Facing facing = Facing.BACK;
    private boolean debugEnabled = false;
    private FocusController focusController;
    private ScaleType scaleType = ScaleType.CROP_CENTER;
    private GestureConfig gestureConfig = null;

    /**
     * Candidates are given to firstAvailable in preference order: red-eye, then auto, torch and
     * off.
     */
    private Selector<String> flashModes = OptionList.firstAvailable(
            OptionList.flashMode("red-eye"),
            OptionList.flashMode("auto"),
            OptionList.flashMode("torch"),
            OptionList.flashMode("off"));

    private Selector<String> focusModes = OptionList.firstAvailable(
            Option.focusMode("continuous-picture"),
            Option.focusMode("auto"),
            Option.focusMode("fixed"));

    /**
     * Each size selector starts as a fresh SizeList. Only previewSizes has a setter in this class,
     * so picture and video sizes reach the config as these defaults.
     */
    private Selector<SizeOption> previewSizes = new SizeList();
    private Selector<SizeOption> pictureSizes = new SizeList();
    private Selector<SizeOption> videoSizes = new SizeList();

    /**
     * Left null until setFormatSelector gets a non-null selector. Until then build skips it and
     * CameraConfig keeps its own format selector.
     */
    private Selector<PictureFormat> formatSelector;
    /**
     * Starts at -1, which build treats as unset.
     */
    private float zoomLevel = -1F;

    /**
     * Kept free of duplicates by addFeature, which checks contains and so relies on Feature
     * equality.
     */
    private List<Feature> features = new ArrayList<Feature>();


    public CameraBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new CameraConfig and a new Camera from the builder's current values.
     */
    public final Camera build() {
        Log2.log("WeCamera", "wecamera version:v1.0.51");
        
        CameraConfig config = new CameraConfig();

        // Only non-null selectors are assigned, so a default that CameraConfig sets for a field
        // survives when the builder holds none.
        if (previewSizes != null) {
            config.previewSizes = previewSizes;
        }
        if (pictureSizes != null) {
            config.pictureSizes = pictureSizes;
        }
        if (videoSizes != null) {
            config.videoSizes = videoSizes;
        }
        if (flashModes != null) {
            config.flashModes = flashModes;
        }
        if (focusModes != null) {
            config.focusModes = focusModes;
        }

        if (formatSelector != null) {
            config.formatSelector = formatSelector;
        }


        // The builder's own list object is handed over, not a copy, so a feature added after build
        // also appears in this config's list.
        config.features = features;
        config.focusController = focusController;

        // Only values from 0 to 1 inclusive are copied. For example, 0.5 is written to the config,
        // while the default -1 or a value of 1.5 leaves config.zoomLevel untouched.
        if (zoomLevel >= 0 && zoomLevel <= 1) {
            if (zoomLevel >= 0 && zoomLevel <= 1) {
                config.zoomLevel = zoomLevel;
            }
        }

        return new Camera(context, previewCallback, renderer, facing, config, scaleType, callback, gestureConfig, debugEnabled);
    }

    /**
     * 设置当前的Camera为前置或者后置，传入null时使用前置
     */
    public final CameraBuilder setFacing(Facing facing) {
        this.facing = facing == null ? Facing.FRONT : facing;
        return this;
    }

    /**
     * 设置当前SurfaceView中视频显示的缩放方式，默认为 {@link ScaleType#CROP_CENTER}
     */
    public final CameraBuilder setScaleType(ScaleType scaleType) {
        if (scaleType != null) {
            this.scaleType = scaleType;
        }
        return this;
    }

    /**
     * 添加一项功能特性,请查阅{@link Feature}
     */
    public final CameraBuilder addFeature(Feature feature) {
        if (!features.contains(feature)) {
            features.add(feature);
        }
        return this;
    }

    /**
     * 设置focusMode的选择方式，默认依次尝试以下模式:
     * <ul>
     * <li>{@code continuous-picture}</li>
     * <li>{@code auto}</li>
     * <li>{@code fixed}</li>
     * </ul>
     */
    public final CameraBuilder setFocusModes(Selector<String> focusModes) {
        if (focusModes != null) {
            this.focusModes = focusModes;
        }
        return this;
    }

    /**
     * 设置处理所有异常的ErrorCallback
     */
    public final CameraBuilder setErrorCallback(ErrorCallback callback) {
        // Handed to Errors immediately rather than kept on the builder, so build does not carry it
        // to the Camera.
        Errors.setErrorCallback(callback);
        return this;
    }

    /**
     * 设置一个{@link PreviewCallback}对象接收预览数据
     */
    public final CameraBuilder setPreviewCallback(PreviewCallback callback) {
        if (callback != null) {
            this.previewCallback = callback;
        }
        return this;
    }

    /**
     * 设置框架工作期间输出日志的界别
     *
     * @param level 可以参考{@link LogLevel}
     */
    public final CameraBuilder setLogLevel(LogLevel level) {
        if (level != null) {
            // Like the error callback, the level goes to Log2 at once; a null level leaves the
            // current level unchanged.
            Log2.setLogLevel(level);
        }
        return this;
    }

    /**
     * 设置视频预览中触发的手势配置
     */
    public final CameraBuilder setGestureConfig(GestureConfig config) {
        // Unlike the other setters, this one accepts null, which clears a gesture config set
        // earlier.
        this.gestureConfig = config;
        return this;
    }

    /**
     * 设置视频预览使用的 Renderer
     */
    public final CameraBuilder setRenderer(Renderer renderer) {
        if (renderer != null) {
            // Null is ignored, so a renderer set earlier cannot be cleared through this method.
            this.renderer = renderer;
        }
        return this;
    }

    /**
     * 设置视频输出的大小选择方式
     */
    public final CameraBuilder setPreviewSizes(Selector<SizeOption> selector) {
        if (selector != null) {
            this.previewSizes = selector;
        }
        return this;
    }

    /**
     * 设置图片的输出格式
     */
    public final CameraBuilder setFormatSelector(Selector<PictureFormat> selector) {
        if (selector != null) {
            formatSelector = selector;
        }
        return this;
    }
}
