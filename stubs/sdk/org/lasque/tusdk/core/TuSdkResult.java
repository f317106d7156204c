// Stand-in for TuSDK's org.lasque.tusdk.core.TuSdkResult.
package org.lasque.tusdk.core;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;

import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class TuSdkResult {

    public File imageFile;
    public ImageSqlInfo imageSqlInfo;
    public Bitmap image;

    /**
     * The picture every stand-in component hands out: the first image file, by name, in the
     * device's pictures folder, as imageFile and imageSqlInfo (path, EXIF orientation); null if
     * there is none.
     */
    public static TuSdkResult fromPictures() {
        // listFiles gives null when the folder is missing or cannot be read, and then there is no
        // picture.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                TuSdkResult result = new TuSdkResult();
                result.imageFile = file;
                result.imageSqlInfo = new ImageSqlInfo();
                result.imageSqlInfo.path = file.getAbsolutePath();
                result.imageSqlInfo.orientation = orientation(file.getAbsolutePath());
                return result;
            }
        }
        return null;
    }

    private static int orientation(String path) {
        try {
            // Mirrored and transposed EXIF values also come out as 0, as does a file that cannot
            // be read.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public void logInfo() {
        TLog.d("%s", this);
    }

    @Override
    public String toString() {
        return "TuSdkResult{imageFile=" + imageFile + ", imageSqlInfo=" + (imageSqlInfo == null ? null : imageSqlInfo.path)
                + ", image=" + image + "}";
    }
}
