/*
 * Static helpers for Android system tasks: window dimming, dp-to-pixel and screen size, the app's
 * version, foreground state, a double-click guard, network state, JPEG saving and keyboard show
 * and hide. Each call is independent except isFastDoubleClick, which keeps the time of the last
 * accepted click in a static field shared by all callers.
 */
package com.meldeto.huilem.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.meldeto.huilem.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 系统相关工具类
 */
public class AndroidUtil {

    /**
     * Time of the last click accepted by isFastDoubleClick; rejected clicks do not move it.
     */
    private static long lastClickTime;

    /**
     * 设置窗口背景透明度（弹窗时变暗）
     */
    public static void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha applies to the whole window; passing 1f restores it after dimming.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 应用是否在后台：本进程不是前台进程时为 true
     */
    public static boolean isApplicationOnBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches this app's process by package name; when no entry matches or the list is
                // null, the method falls through to true.
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * 防止重复点击：距上次点击不足 800 毫秒时为 true
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // Worked case: clicks at 0, 500 and 900 ms give false, true, false, since the rejected one
        // at 500 leaves the reference at 0; a zero or negative interval, such as a clock moved
        // back, counts as a new click.
        if (interval > 0 && interval < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) App.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 保存为图片目录下的新 JPEG 文件，失败返回 null
     */
    public static File saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            // createTempFile adds a unique part between the prefix and suffix, so repeated saves
            // never overwrite each other.
            File file = File.createTempFile("img_", ".jpg", PathUtil.getInstance().getImagePath());
            out = new FileOutputStream(file);
            // JPEG at quality 90; if compression fails the half-written file is removed and null
            // returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including the early returns above.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 将图片文件另存一份，无法解码时返回 null
     */
    public static File saveBitmap(String path) {
        // decodeFile returns null for a missing or undecodable file, which the overload above maps
        // to null.
        return saveBitmap(BitmapFactory.decodeFile(path));
    }

    public static void showKeyBoard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void timerHideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏当前焦点所在的软键盘
     */
    public static void timerHideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (view != null) {
            timerHideKeyboard(view);
        }
    }
}
