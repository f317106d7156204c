/*
 * Provides the app's storage folders through a lazily created singleton. A shared root is chosen
 * once per process. Subfolders for voice, image, chat, file, download and log are built under that
 * root and created on disk when missing. getInstance builds the instance from App.mContext, so
 * that field must be set before the first call. The getters return the File objects stored during
 * initialization and do not check the disk again.
 */
package com.meldeto.huilem.utils;

import android.content.Context;
import android.os.Environment;

import com.meldeto.huilem.App;
import com.meldeto.huilem.BuildConfig;

import java.io.File;

/**
 * app路径处理工具类
 */
public class PathUtil {
    /**
     * Shared by every instance and assigned only inside getStorageDir.
     */
    private static File storageDir = null;
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static PathUtil instance = null;

    private File logPath;
    private File imagePath;
    private File voicePath;
    private File historyPath;
    private File filePath;
    private File downloadPath;

    /**
     * Leaves the paths null; getInstance never uses this constructor.
     */
    private PathUtil() {
        imagePath = null;
        voicePath = null;
        historyPath = null;
    }

    private PathUtil(Context context) {
        initDirs(context);
    }

    /**
     * The first call needs App.mContext; later calls return the cached object.
     */
    public static PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil(App.mContext);
        }
        return instance;
    }

    /**
     * Each folder is resolved under the shared root and then created with mkdirs, which also
     * builds any missing parent folders.
     */
    public void initDirs(Context context) {
        this.voicePath = generateVoicePath();
        if (!this.voicePath.exists())
            this.voicePath.mkdirs();
        this.imagePath = generateImagePath();
        if (!this.imagePath.exists())
            this.imagePath.mkdirs();
        this.historyPath = generateHistoryPath();
        if (!this.historyPath.exists())
            this.historyPath.mkdirs();
        this.filePath = generateFilePath();
        if (!this.filePath.exists())
            this.filePath.mkdirs();
        this.downloadPath = generateDownloadPath();
        if (!this.downloadPath.exists())
            this.downloadPath.mkdirs();
        this.logPath = generateLogPath();
        if (!this.logPath.exists())
            this.logPath.mkdirs();
    }

    public File getImagePath() {
        return this.imagePath;
    }

    public File getVoicePath() {
        return this.voicePath;
    }

    public File getFilePath() {
        return this.filePath;
    }

    public File getLogPath() {
        return this.logPath;
    }

    public File getHistoryPath() {
        return this.historyPath;
    }

    public File getDownLoadPath() {
        return this.downloadPath;
    }

    /**
     * Uses external storage when it is mounted at first call, otherwise the app's own data
     * directory. The ".classu" folder is created under the chosen root.
     */
    private static File getStorageDir() {
        if (storageDir == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                storageDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + ".classu");
            } else
                storageDir = new File(Environment.getDataDirectory().getPath() + "/data/" + BuildConfig.APPLICATION_ID + "/" + ".classu");
            if (!storageDir.exists())
                storageDir.mkdirs();
        }
        return storageDir;
    }

    private File generateImagePath() {
        // A leading slash in the child string still resolves under the parent, so "/image/" gives
        // the "image" folder inside the root.
        return new File(PathUtil.getStorageDir(), "/image/");
    }

    private File generateVoicePath() {
        return new File(PathUtil.getStorageDir(), "/voice/");
    }

    private File generateFilePath() {
        return new File(PathUtil.getStorageDir(), "/file/");
    }

    private File generateVideoPath() {
        return new File(PathUtil.getStorageDir(), "/video/");
    }

    private File generateHistoryPath() {
        return new File(PathUtil.getStorageDir(), "/chat/");
    }

    private File generateDownloadPath() {
        return new File(PathUtil.getStorageDir(), "/download/");
    }

    private File generateLogPath() {
        return new File(PathUtil.getStorageDir(), "/log/");
    }
}
