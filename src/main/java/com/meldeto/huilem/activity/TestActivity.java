/*
 * Developer test screen. It launches WelcomeActivity and OfflineActivity, toasts the websocket
 * connection state, posts a TestEvent and opens the feedback screen. It also presents TuSDK camera
 * and album components and deletes the current account before logging out. For the camera opened
 * by showSimple, the activity itself is the TuCameraFragmentDelegate, so capture and error
 * callbacks come back to its methods below. Its handlers all take a View, the shape of layout
 * click handlers.
 */
package com.meldeto.huilem.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.fb.FeedbackAgent;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.dao.BaseDao;
import com.meldeto.huilem.event.TestEvent;
import com.meldeto.huilem.fragment.QuickPhotoFragment;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_test)
public class TestActivity extends Activity implements TuCameraFragment.TuCameraFragmentDelegate {
    private static void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
    }

    public void welcome(View v) {
        startActivity(new Intent(this, WelcomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        new SparseBooleanArray();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test, menu);
        return true;
    }

    public void shareWx(View view) {
    }

    public void shareWxAll(View view) {
        wechatShare(1);
    }

    public void wb(View v) {
         // Reads the shared RequestServerData.webSocket and shows true or false in a toast.
         boolean b = RequestServerData.webSocket.isConnected();
         UiUtil.showToast("WebSocket is connect<< " + b);
    }

    public void testOne2many(View view) {
        // Posts a TestEvent named "tester01" on the default EventBus to reach every registered
        // subscriber.
        EventBus.getDefault().post(new TestEvent("tester01"));
    }

    public void camera(View v) {
        show(this);
    }

    /**
     * Returns early for a null activity or when showAlertIfNotSupportCamera returns true.
     * Otherwise it shows QuickPhotoFragment through a TuSdkHelperComponent bound to the activity.
     */
    public void show(Activity activity) {
        // 判断是否支持摄像头
        if (activity == null || CameraHelper.showAlertIfNotSupportCamera(activity))
            return;

        // 通过TuSdkHelperComponent控制器管理
        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(activity);
        QuickPhotoFragment quickPhotoFragment = new QuickPhotoFragment();
        componentHelper.presentModalNavigationActivity(quickPhotoFragment, false);
    }

    public void takepic(View v) {
        showSimple(this);
    }

    public void gallery(View v) {
        showSimple2(this);
    }

    /**
     * Opens the TuSDK album; when it finishes, the callback reads the picked image's path from
     * result.imageSqlInfo and logs the result and error. setAutoDismissWhenCompleted(true) closes
     * the album once that callback is reached.
     */
    public void showSimple2(Activity activity) {
        if (activity == null)
            return;

        TuSdkGeeV1.albumCommponent(activity, new TuSdkComponent.TuSdkComponentDelegate() {
            @Override
            public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                ImageSqlInfo imageSqlInfo = result.imageSqlInfo;
                String thumbPath = imageSqlInfo.path;
                TLog.d("onAlbumCommponentReaded: %s | %s", result, error);
            }
        }).setAutoDismissWhenCompleted(true)
                .showComponent();
    }

    /**
     * Builds a camera from TuCameraOption: the layout resource named "cam", saving to the album,
     * long-touch capture, and every filter feature off except subtitles. The fragment's delegate
     * is this activity, so captures arrive in onTuCameraFragmentCaptured.
     */
    public void showSimple(Activity activity) {
        // 判断是否支持摄像头
        if (activity == null || CameraHelper.showAlertIfNotSupportCamera(activity))
            return;

        // 相机配置及事件回调
        TuCameraOption option = new TuCameraOption();
        // 自定义布局id
        option.setRootViewLayoutId(TuSdkContext.getLayoutResId("cam"));

        // 保存图片到相册
        option.setSaveToAlbum(true);


        option.setEnableFilters(false);
        option.setShowFilterDefault(false);
        option.setEnableFilterConfig(false);
        option.setSaveLastFilter(false);
        option.setAutoSelectGroupDefaultFilter(false);

        option.setEnableFiltersHistory(false);


        option.setEnableOnlineFilter(false);

        option.setDisplayFiltersSubtitles(true);


        option.setEnableLongTouchCapture(true);

        TuCameraFragment fragment = option.fragment();
        fragment.setDelegate(this);


        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(activity);
        componentHelper.presentModalNavigationActivity(fragment, true);
    }


    /**
     * On a capture, the progress hub is hidden at once and the camera activity is closed with an
     * animation before the result is logged.
     */
    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
        // 立即隐藏提示框
        fragment.hubDismissRightNow();
        // 关闭Activity
        fragment.dismissActivityWithAnim();
        TLog.d("onTuCameraFragmentCaptured: %s", result);
    }

    /**
     * Logs the result and returns false.
     */
    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        TLog.d("onTuCameraFragmentCapturedAsync: %s", result);
        return false;
    }


    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {
    }

    /**
     * Errors from the camera component are only logged.
     */
    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
    }

    public void notify(View v) {
    }

    public void snackbar(View v) {
    }

    /**
     * Opens the UMeng feedback screen for this activity.
     */
    public void feedback(View v) {
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.startFeedbackActivity();
    }

    /**
     * Asks for confirmation first. On confirm, the delete-current-user request is sent, and
     * BaseDao.logout runs only from onSuccess, so the app logs out only after the server replies.
     * Cancel just dismisses the dialog.
     */
    public void deleteCurrentUser(View v) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("此操作将删除当前用户,请谨慎操作")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RequestServerData.sendDataCallBack(RequestData.deleteCurrentUser(), new RequestServerData.WsCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                BaseDao.logout(TestActivity.this);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    public void openChat(View v) {
    }

    public void offline(View v) {
        Intent intent = new Intent(this, OfflineActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts OfflineActivity as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
