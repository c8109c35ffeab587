// Stand-in for the Baidu OCR UI module's FileUtil (bd_ocr), which no registry serves: the file
// the camera screen writes its picture to, in the app's private files folder.
package bd_ocr;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
