/*
 * Shows and edits the signed-in user's profile: name, photo, region and school, plus one row for
 * each linked child. Name, school and child-name edits go through EditTextActivity, and their
 * results come back by request code to onActivityResult. Region is chosen in a picker whose lists
 * are loaded on a background thread and kept in static fields. A new photo comes from the avatar
 * component, is uploaded to Qiniu storage, and its URL is then sent to the server. Each profile
 * change goes out through RequestData.modifyUser, and the screen and the local UserInfo record
 * change only when the reply has type "modify_user" and result "0"; name and photo changes are
 * also posted on EventBus as a ModifyUserEvent.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.ModifyUserResp;
import com.meldeto.huilem.event.ModifyUserEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.utils.pickerview.RegionInfo;
import com.meldeto.huilem.utils.pickerview.dao.RegionDAO;
import com.meldeto.huilem.utils.pickerview.view.OptionsPickerView;
import com.meldeto.huilem.view.MyChildInfo;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * fuction：我的界面
 */
public class MyInfoActivity extends BaseActivity {
    /**
     * Root container; inflateChildView appends child rows to it and removeView takes them off.
     */
    LinearLayout layoutMain;
    LinearLayout ll_teacher;
    TextView tvName;
    RelativeLayout rlPhoto;
    ImageView ivPhoto;
    TextView tv_area;
    TextView tvSchool;
    String province;
    String city;
    String county;
    /**
     * Keyed by RChildUser id as filled in inflateChildView, so a child edit's request code can be
     * mapped back to its row.
     */
    HashMap<Integer, MyChildInfo> childViewMap = new HashMap<>();
    // A child's edit asks for its RChildUser id plus this offset, clear of the codes 0 and 1 below.
    public static final int CHILD_REQUEST_OFFSET = 2;
    /**
     * Shared by the initial photo bind and the post-upload bind: rounded corners of radius 8,
     * auto-rotate, and the child default head while loading or on failure.
     */
    ImageOptions options =
            new ImageOptions.Builder().setAutoRotate(true).setRadius(8).setLoadingDrawableId(R.mipmap.child_default_head)
                    .setFailureDrawableId(R.mipmap.child_default_head).build();
    /**
     * Loaded in bind from UserInfoDao by the current user id; the modify callbacks change it and
     * write it back with UserInfoDao.update.
     */
    private UserInfo userInfo;

    OptionsPickerView pvOptions;
    /**
     * Static, so every instance reuses one load. item1 holds provinces, item2[i] the cities of
     * province i, and item3[i][j] the counties of city j in province i. The picker's three indices
     * address all three lists, e.g. a pick of (2, 0, 5) reads item1[2], item2[2][0] and
     * item3[2][0][5].
     */
    static ArrayList<RegionInfo> item1;
    static ArrayList<ArrayList<RegionInfo>> item2 = new ArrayList<ArrayList<RegionInfo>>();
    static ArrayList<ArrayList<ArrayList<RegionInfo>>> item3 = new ArrayList<ArrayList<ArrayList<RegionInfo>>>();

    /**
     * Created during field setup on the main thread, so messages from the loader thread run here
     * on the UI thread. The message code is not checked. It hands the lists to the picker, makes
     * only the first column cyclic, selects the first entry of each column and enables the area
     * row.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Paired with the print in the loader thread, the two timestamps bracket the region
            // load.
            System.out.println(System.currentTimeMillis());
            pvOptions.setPicker(item1, item2, item3, true);
            pvOptions.setCyclic(true, false, false);
            pvOptions.setSelectOptions(0, 0, 0);
            tv_area.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        String userType = ClassUData.getUserType();
        // Parent accounts get the ll_teacher block hidden.
        if (userType.equals(StaticValues.PARENTS)) {
            ll_teacher.setVisibility(View.GONE);
        }
        rlPhoto = (RelativeLayout) findViewById(R.id.layout_photo);

        layoutMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 让mainview获取焦点 防止在输入框输完文字后点击屏幕其他地方editText不会自动失去焦点的状况
                // 获取焦点后再隐藏输入法（否则第一次点击输入法不会消失，需再点一下才消失）
                layoutMain.setFocusable(true);
                // 获取焦点必加以下几行
                layoutMain.setFocusableInTouchMode(true);
                layoutMain.requestFocus();
                layoutMain.requestFocusFromTouch();
                hideInput(tvName);
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 0 marks a name edit in onActivityResult.
                Intent intent = new Intent(MyInfoActivity.this, EditTextActivity.class);
                intent.putExtra("edit_text", ClassUData.getName());
                intent.putExtra("title_text", "修改姓名");

                startActivityForResult(intent, 0);
            }
        });
        tv_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the picker shows.
                hideInput();
                pvOptions.show();
            }
        });
        // 地区数据加载完成前不可点击
        tv_area.setClickable(false);
        tvSchool.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, EditTextActivity.class);
                // userInfo is set by bind at the end of onCreate, before any click can arrive.
                intent.putExtra("edit_text", userInfo.getSchool());
                intent.putExtra("title_text", "修改所在学校/幼儿园名称");

                // Request code 1 marks a school edit.
                startActivityForResult(intent, 1);
            }
        });
        rlPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideInput();

                // 创建 TuSdk 回调委托
                TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate()
                {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment)
                    {
                        TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                        Bitmap bitmap = null;

                        if (result.imageFile != null)
                        {
                            bitmap = BitmapHelper.getBitmap(result.imageFile);
                        }
                        else if (result.imageSqlInfo != null)
                        {
                            bitmap = BitmapHelper.getBitmap(new File(result.imageSqlInfo.path));
                        }
                        else if (result.image != null)
                        {
                            bitmap = result.image;
                        }
                        else
                        {
                            UiUtil.showToast("摄像头拍照失败，请重试");
                        }

                        if (bitmap != null)
                        {
                            File file = AndroidUtil.saveBitmap(bitmap);
                            if (file != null) {
                                updatePhotoModifyUser(file.getAbsolutePath());
                            }
                        }
                    }
                };
                // The cropped result is written to a temp file, not to the album, the previous
                // temp file is removed, and the component closes once done, after which the
                // delegate runs.
                TuAvatarComponent multipleComponent = TuSdkGeeV1.avatarCommponent(MyInfoActivity.this, delegate);
                // 开启保存到系统相册(默认: 不保存)
                multipleComponent.componentOption().editTurnAndCutOption().setSaveToAlbum(false);
                // 开启保存到临时文件(默认: 不保存)
                multipleComponent.componentOption().editTurnAndCutOption().setSaveToTemp(true);
                // 设置当设置保存到临时文件是,自动销毁上一张临时文件(默认: 自动销毁)
                multipleComponent.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);
                // 设置组件完成后自动关闭组件(默认:自动关闭)
                multipleComponent.setAutoDismissWhenCompleted(true)
                // 启动组件
                        .showComponent();

            }
        });
        // 在后台加载完Picker的数据源之后再使选择器可用
        pvOptions = new OptionsPickerView(MyInfoActivity.this);
        // The province, city and county queries run off the main thread: one query for provinces,
        // one per province and one per city.
        new Thread(new Runnable() {

            @Override
            public void run() {
                System.out.println(System.currentTimeMillis());
                // The lists are shared by every screen, so the check and the load run under one
                // lock: a screen opened during a load waits for it instead of taking half-filled
                // lists.
                synchronized (item2) {
                    // Both branches send the same message, so the picker is filled whether the
                    // lists are built now or were built earlier. The message is sent while the
                    // lock is held.
                    if (item1 == null || item2 == null || item3 == null) {
                        // item1的一级列表--->数据库查询所有的省
                        item1 = RegionDAO.getProvencesOrCity(1);
                        // item2的二级列表--->根据对应的省查询所有市
                        for (RegionInfo info : item1) {
                            // item2 gets one city list per province, in item1 order, which keeps
                            // item1 and item2 indices aligned.
                            item2.add(RegionDAO.getProvencesOrCityOnParent(info.getId()));
                        }
                        for (ArrayList<RegionInfo> p : item2) {
                            // q holds one county list per city of this province, in city order, so
                            // item3 mirrors item2's shape.
                            ArrayList<ArrayList<RegionInfo>> q = new ArrayList<ArrayList<RegionInfo>>();
                            for (RegionInfo r : p) {
                                ArrayList<RegionInfo> c = RegionDAO.getProvencesOrCityOnParent(r.getId());
                                q.add(c);
                            }
                            item3.add(q);
                        }
                        handler.sendEmptyMessage(0x123);
                    } else {
                        handler.sendEmptyMessage(0x123);
                    }
                }

            }
        }).start();

        pvOptions.setTitle("选择地区");

        // Picker indices become display text, and only the region is sent. The area row changes
        // only after the server confirms.
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                province = item1.get(options1).getPickerViewText();
                city = item2.get(options1).get(option2).getPickerViewText();
                county = item3.get(options1).get(option2).get(options3).getPickerViewText();
                // name and school are null, so the success branch touches only the region.
                modifyUser(null, province, city, county, null);

            }

        });

        setTitle("我");

        // Child rows are added before bind runs.
        inflateChildView();

        bind();
    }

    void bind() {
        // Fills the name, photo, area and school views from ClassUData and the stored UserInfo
        // record. It also sets the photo's click target.
        userInfo = UserInfoDao.findById(ClassUData.getUserId());
        tvName.setText(ClassUData.getName());
        App.initQiniu();
        String attach_url = userInfo.getPhoto();
        if (!TextUtils.isEmpty(attach_url)) {
            // A stored value without an "http" prefix is taken as a key under the Qiniu domain,
            // e.g. "abc.jpg" becomes domain + "/abc.jpg".
            if (!attach_url.startsWith("http")) {
                attach_url = ClassUData.getQiniuDomain() + "/" + attach_url;
            }
        } else {
            // With no stored photo, a fixed placeholder string goes to the loader in place of a
            // URL, and the large-image screen gets that same string.
            attach_url = "默认图片";
        }
        // A final copy lets the click listener capture the resolved path.
        final String attach_url1 = attach_url;

        x.image().bind(ivPhoto, attach_url, options);

        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, ImageBigActivity.class);
                intent.putExtra("big_path", attach_url1);
                startActivity(intent);

            }

        });

        // The area shows only when all three parts are set, and it is joined with no separator.
        if (!TextUtils.isEmpty(userInfo.getProvince()) && !TextUtils.isEmpty(userInfo.getCity())  &&  !TextUtils.isEmpty(userInfo.getCounty())) {

            tv_area.setText(userInfo.getProvince() +
                    userInfo.getCity() + userInfo.getCounty());
        }  else  {
            tv_area.setText("");
        }
        tvSchool.setText(userInfo.getSchool());
    }

    /*
     * 显示孩子列表
     */
    public void inflateChildView() {
        // One MyChildInfo is built per RChildUser link of the current user, given every relation
        // of that child, keyed by the link id and added at the end of layoutMain. A null list adds
        // no rows.
        List<RChildUser> rChildUsers = RChildUserDao.findAllByUserId(ClassUData.getUserId());
        if (rChildUsers != null) {
            for (RChildUser rChildUser : rChildUsers) {
                List<RChildUser> relations = RChildUserDao.findAllByChildId(rChildUser.getChildId(), true);
                MyChildInfo myChildInfo = new MyChildInfo(this, rChildUser, relations);
                childViewMap.put(rChildUser.getId(), myChildInfo);
                layoutMain.addView(myChildInfo);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added with id Menu.NONE, which onOptionsItemSelected tests for to open
        // SettingActivity. Any other item falls through to super.
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, 0, " 设置  ");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == Menu.NONE) {
            Intent intent = new Intent(this,SettingActivity.class);
            startActivity(intent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Takes the given view out of layoutMain, where child rows are added.
     */
    public void removeView(View view) {
        layoutMain.removeView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result data nothing is applied, but super is still called.
        if (data != null) {
            String editText = data.getStringExtra("edit_text");

            if (resultCode == RESULT_OK) {
                if (requestCode == 0) {
                    modifyUser(editText, null, null, null, null);
                } else if (requestCode == 1) {
                    modifyUser(null, null, null, null, editText);
                } else {
                    // Request codes 0 and 1 mean name and school. Any other code, less
                    // CHILD_REQUEST_OFFSET, is looked up as an RChildUser id from childViewMap.
                    // The child name is shown before the server replies.
                    MyChildInfo myChildInfo = childViewMap.get(requestCode - CHILD_REQUEST_OFFSET);
                    if (myChildInfo != null) {
                        myChildInfo.tvName.setText(editText);
                        // 请求服务器修改孩子名称
                        myChildInfo.requestServer(editText);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one modify request in which null arguments are fields left unchanged; the photo slot
     * is always null here. A progress dialog shows on start. On a confirmed reply, each non-empty
     * argument updates its view and the stored record. Only a name change posts ModifyUserEvent. A
     * failure shows the network-error toast and closes the dialog.
     */
    public void modifyUser(final String name, final String province, final String city, final String county, final String school) {
        String requestStr = RequestData.modifyUser(name, null, province, city, county, school);
        RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
                MyInfoActivity.this.sPd.show();
            }

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ModifyUserResp resp = gson.fromJson(data, ModifyUserResp.class);
                // The reply is parsed with Gson into ModifyUserResp, and a result of "0" means
                // success.
                if (resp.getContent().getType().equals("modify_user")) {
                    if (resp.getContent().getData().getResult().equals("0")) {
                        UiUtil.showToast("信息修改成功");
                        if (!TextUtils.isEmpty(name)){
                            tvName.setText(name);
                            userInfo.setName(name);
                            UserInfoDao.update(userInfo);
                            EventBus.getDefault().post(new ModifyUserEvent(userInfo));

                        }
                        // The region is applied only when all three parts are present, as the
                        // picker always sends them.
                        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(county)){
                            tv_area.setText(province + city + county);
                            userInfo.setProvince(province);
                            userInfo.setCity(city);
                            userInfo.setCounty(county);
                            UserInfoDao.update(userInfo);
                        }
                        if (!TextUtils.isEmpty(school)){
                            tvSchool.setText(school);
                            userInfo.setSchool(school);
                            UserInfoDao.update(userInfo);
                        }
                    } else {
                        // A non-"0" result leaves the views and the record unchanged.
                        UiUtil.showToast("信息修改失败");
                    }
                    MyInfoActivity.this.sPd.dismiss();
                }
            }

            @Override
            public void onFail(Exception e) {
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                MyInfoActivity.this.sPd.dismiss();
            }
        });
    }




    /**
     * If the device has no camera, a toast is shown. Otherwise a TuSDK camera is opened modally
     * that saves to the album and to a temp file, has all filter features off and group subtitles
     * on, and allows capture by long touch.
     */
    void takePictureFromCamera() {
        if (CameraHelper.showAlertIfNotSupportCamera(this))
        {
            UiUtil.showToast("您的手机不支持摄像头,无法拍照");
        }
        else
        {
            // 创建 TuSDKCore 参数设置项
            TuCameraOption option = new TuCameraOption();

            // The root layout is resolved by its resource name "cam" through TuSdkContext.
            option.setRootViewLayoutId(TuSdkContext.getLayoutResId("cam"));

            // 开启保存到系统相册(默认: 不保存)
            option.setSaveToAlbum(true);

            // 开启保存到临时文件(默认: 不保存)
            option.setSaveToTemp(true);

            // 镜头配置参考TuSDKCore API文档

            // 开启组件默认滤镜 (默认: 开启)
            option.setEnableFilters(false);

            // 设置底部滤镜组件功能项 (默认: 启用默认滤镜 )
            option.setShowFilterDefault(false);

            // 设置浮框功能组件功能项 (默认: 启用滤镜参数调节)
            option.setEnableFilterConfig(false);

            // 设置底部栏配置按钮记录上一次使用的滤镜(默认: 仅使用默认滤镜和拍摄界面配置的默认滤镜)
            option.setSaveLastFilter(false);

            // 是否自动选中第一组滤镜的默认滤镜(默认: 不自动选择,当默认滤镜失效时才会自动选中第一组滤镜的第一个滤镜)
            option.setAutoSelectGroupDefaultFilter(false);

            // 开启滤镜历史记录功能 (默认: 开启)
            option.setEnableFiltersHistory(false);

            // 开启在线滤镜功能 (默认: 开启)
            option.setEnableOnlineFilter(false);

            // 显示分组的滤镜名称 (默认: 不显示)
            option.setDisplayFiltersSubtitles(true);

            // 开启手势拍照功能 (默认：关闭)
            option.setEnableLongTouchCapture(true);

            // 获取相机视图Fragment
            TuCameraFragment fragment = option.fragment();

            TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(this);

            // The camera fragment is presented as a modal navigation activity.
            componentHelper.presentModalNavigationActivity(fragment, true);
        }
    }

    /**
     * Uploads the saved photo file to Qiniu under a random key and then sends its URL in a modify
     * request. The progress dialog stays up from upload start until the server reply or a failure.
     */
    void updatePhotoModifyUser(final String photoPath) {
        sPd.show();
        App.initQiniu();
        UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
        // A random UUID string serves as the object key, so each upload gets a new name.
        String key = "" + UUID.randomUUID();
        // The upload token comes from ClassUData.
        String token = ClassUData.getQiniuToken();
        uploadManager.put(photoPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // If the upload fails, only the dialog is closed, with no toast.
                boolean ok = info.isOK();
                if (ok) {
                    // The full URL is the Qiniu domain plus "/" plus the key.
                    final String imgUrl = ClassUData.getQiniuDomain() + "/" + key;
                    // The current name is sent with the new photo URL, and the region and school
                    // are left null.
                    String requestStr = RequestData.modifyUser(ClassUData.getName(), imgUrl, null, null, null, null);
                    RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                            MyInfoActivity.this.sPd.dismiss();
                        }

                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);

                            Gson gson = new Gson();
                            ModifyUserResp resp = gson.fromJson(data, ModifyUserResp.class);

                            ModifyUserResp.ContentEntity contentEntity = resp.getContent();
                            if (contentEntity.getType().equals("modify_user")) {
                                ModifyUserResp.ContentEntity.DataEntity dataEntity = contentEntity.getData();

                                if (dataEntity.getResult().equals("0")) {
                                    UiUtil.showToast("信息修改成功");

                                    // The view shows the local file, not the URL, so the new photo
                                    // appears without a download. The large-image screen also gets
                                    // the local path.
                                    x.image().bind(ivPhoto, photoPath, options);

                                    ivPhoto.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyInfoActivity.this, ImageBigActivity.class);
                                            intent.putExtra("big_path", photoPath);
                                            startActivity(intent);

                                        }

                                    });
                                    // The stored value is the full URL, and bind adds the domain
                                    // only to values that lack an "http" prefix.
                                    userInfo.setPhoto(imgUrl);
                                    UserInfoDao.update(userInfo);
                                    // Other listeners learn of the new photo through
                                    // ModifyUserEvent.
                                    EventBus.getDefault().post(new ModifyUserEvent(userInfo));
                                } else {
                                    UiUtil.showToast("信息修改失败");
                                }
                                MyInfoActivity.this.sPd.dismiss();
                            }

                        }
                    });

                } else {
                    // 上传失败时关闭进度框
                    MyInfoActivity.this.sPd.dismiss();
                }
            }
        }, null);
    }

}
