/*
 * Runs one-time setup for the app, but only when the current process name equals the package name;
 * any other process of the app skips all of it, so the static fields stay null or false there. In
 * the main process, onCreate publishes the application and a main-thread Handler through static
 * fields and installs a crash handler. It then initializes the TuSdk, Bugly, Umeng share and
 * feedback SDKs, opens the local databases and PersistTool, reads developer flags from marker
 * files and requests Qiniu upload credentials. initQiniu is static and asynchronous: it asks the
 * server only when the cached domain or token is empty, and stores both in ClassUData once the
 * reply reports success.
 */
package com.meldeto.huilem;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;
import com.meldeto.huilem.domain.ChattingNotificationInfoProvider;
import com.meldeto.huilem.domain.ClassNotifier;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.BaseDao;
import com.meldeto.huilem.domain.v2.InitQiniuResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.utils.PersistTool;
import com.meldeto.huilem.utils.TextUtils;
import com.meldeto.huilem.utils.TripleDESUtils;
import com.meldeto.huilem.utils.pickerview.dao.DBManager;
import com.meldeto.huilem.view.UiUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;
import org.xutils.x;

public class App extends MultiDexApplication {
    /**
     * Set only in the main process, before the init helpers below that read it; other processes
     * see null.
     */
    public static Application mContext;
    /**
     * Posts work to the main thread from any thread; created once per main process.
     */
    public static Handler mHandler;
    /**
     * This and isDevMode are set to true by initDevMode when their marker file exists at the
     * external storage root, and are never reset in this class.
     */
    public static boolean isWriteLog;
    public static boolean fromMenu = false;
    public static boolean isDevMode;
    public static boolean offlineWindowOpen = false;
    /**
     * Opened at the end of onCreate and kept for the life of the application object.
     */
    private DBManager dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // getCurProcessName returns an empty string when its own pid is not listed; the check then
        // fails and no setup runs.
        if (getCurProcessName(this).equals(getPackageName())) {
            x.Ext.init(this);
            // Must come before initPersistTool, which passes mContext on; moving this later would
            // hand PersistTool null.
            mContext = this;
            mHandler = new Handler(Looper.getMainLooper());
            initCrashHandler();
            initCamera();
            initBugly();
            BaseDao.initDb();
            initShareApi();
            initPersistTool();
            initDevMode();
            initQiniu();
            ClassNotifier.setNotificationInfoProvider(new ChattingNotificationInfoProvider());
            FeedbackAPI.initAnnoy(mContext, "YOUR_FEEDBACK_APP_KEY");
            dbHelper = new DBManager(this);
            dbHelper.openDatabase();
        }
    }

    /**
     * Scans the running processes for the entry with this process's pid and returns its name, or
     * an empty string if none matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    private void initCamera() {
        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
    }

    //程序崩溃处理器
    private void initCrashHandler() {
        // Replaces the default handler without keeping the previous one: FLogUtil writes the
        // error, then the process kills itself, so no earlier handler sees the exception.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                FLogUtil.saveErrorLog(ex);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    //初始bugly
    private void initBugly() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * Each flag is checked on its own, so write.txt alone enables log writing without the debug
     * toast; both files are looked up directly under the external storage root.
     */
    private void initDevMode() {
        File file = new File(Environment.getExternalStorageDirectory(), "dev.txt");
        File fileWriteLog = new File(Environment.getExternalStorageDirectory(), "write.txt");
        if (file.exists()) {
            isDevMode = true;
            UiUtil.showToast("您当前处于调试模式");
        }
        if (fileWriteLog.exists()) {
            isWriteLog = true;
        }
    }

    //初始化友盟分享
    private void initShareApi() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
    }

    private void initPersistTool() {
        PersistTool.init(mContext);
    }

    /**
     * Unlike getCurProcessName, this matches on both pid and package name, and returns false when
     * no entry satisfies both.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void initQiniu() {
        // Requests only when the domain or the token is empty; once both are stored, later calls
        // do nothing.
        if (TextUtils.isEmpty(ClassUData.getQiniuDomain()) || TextUtils.isEmpty(ClassUData.getQiniuToken())) {
            final String initQiniu = RequestData.getInitQiniu();
            // The reply arrives later through the callback, so the values are not yet set when
            // initQiniu returns.
            RequestServerData.sendDataCallBack(initQiniu, new RequestServerData.WsCallBack(){
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFail(Exception e){
                    super.onFail(e);
                    // A failed request stores nothing, so the next initQiniu call asks again.
                    FLogUtil.saveErrorLog(e);
                }
                @Override
                public void onSuccess(String data) {
                    try {
                        Gson gson = new Gson();
                        InitQiniuResp initQiniuResp = gson.fromJson(data, InitQiniuResp.class);
                        InitQiniuResp.ContentBean.DataBean data1 = initQiniuResp.getContent().getData();
                        String result = data1.getResult();
                        // Only result "0" stores values; any other result leaves both cached
                        // values as they were.
                        if ("0".equals(result)) {
                            String qiniu_domain = data1.getQiniu_domain();
                            String qiniu_token = data1.getQiniu_token();
                            TripleDESUtils tripleDESUtils = new TripleDESUtils();
                            byte[] bytes = qiniu_token.getBytes("UTF-8");
                            String key = "YOUR_QINIU_TOKEN_KEY";
                            // The token arrives encrypted; its UTF-8 bytes are decrypted with the
                            // fixed key before storing.
                            String token = TripleDESUtils.decryptMode(bytes, key);
                            ClassUData.setQiniuDomain("http://"+ qiniu_domain);
                            ClassUData.setQiniuToken(token);
                        }
                    } catch (UnsupportedEncodingException e) {
                        Log.e("sdfsdf",e.getMessage(),e);
                        FLogUtil.saveErrorLog(e);
                    }
                }
            });
        }
    }
}
