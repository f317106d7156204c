/*
 * Renders one child's profile card from a child-user relation: name, birthday, photo and a list of
 * the other related users. When the relation's owner flag is "1", the name, photo and birthday
 * become editable. The name is edited through EditTextActivity, the photo through the Tu SDK
 * avatar, camera or album components, and the birthday through a date picker. Each edit changes
 * the shared mChild first and then goes through ModifyChildReq; mChild is written to the local
 * database and a ModifyChildEvent is posted only on success. Non-owners get a footer instead,
 * which unbinds the signed-in user from the child after a confirmation.
 */
package com.meldeto.huilem.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.BaseActivity;
import com.meldeto.huilem.activity.EditTextActivity;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.activity.MyInfoActivity;
import com.meldeto.huilem.adapter.ChildOtherRelationAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.BaseDao;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.v2.ModifyChildReq;
import com.meldeto.huilem.domain.v2.UnbindParentResp;
import com.meldeto.huilem.event.FragmentEvent;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.event.ModifyChildEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.List;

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

public class MyChildInfo extends LinearLayout implements TuCameraFragment.TuCameraFragmentDelegate {
    /**
     * Used by both the initial load and the rebind after an upload: corners of radius 8, and the
     * default child head while loading or when loading fails.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setRadius(8)
            .setLoadingDrawableId(R.mipmap.child_default_head)
            .setFailureDrawableId(R.mipmap.child_default_head) .build();
    BaseActivity mContext;
    ChildInfo mChild;
    RChildUser rChildUser;
    List <RChildUser> mRelations;
    public TextView tvName;
    TextView tvBirthday;
    ImageView ivPhoto;
    ImageView ivArrowPhoto, ivArrowBirthday, ivArrowName;
    LinearLayout layoutPhoto;
    RelativeLayout layoutBirthday;
    LinearLayout relationLayout;
    ListView otherRelationListView;
    LinearLayoutManager mLayoutManager;
    ChildOtherRelationAdapter mAdapter;
    public MyChildInfo(Context context) {
        super(context);
    }

    public MyChildInfo(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * This is the constructor for real cards; the two above only call super and leave every field
     * null. rChildUser, its child info, its owner flag and allRelations must all be non-null,
     * because each is dereferenced here, and context must be a MyInfoActivity for the cast in the
     * unbind path.
     */
    public MyChildInfo(final BaseActivity context, RChildUser rChildUser, List<RChildUser> allRelations){
        super(context);

        mContext = context;
        mChild = rChildUser.getChildInfo();
        this.rChildUser = rChildUser;
        mRelations = allRelations;
        // attachToRoot is true, so the layout's views become children of this card and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_mychildinfo, this, true);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        ivPhoto= (ImageView) findViewById(R.id.iv_photo);
        ivArrowPhoto = (ImageView) findViewById(R.id.iv_arrow_photo);
        ivArrowBirthday = (ImageView) findViewById(R.id.iv_arrow_birthday);
        ivArrowName = (ImageView) findViewById(R.id.iv_arrow_name);
        layoutPhoto = (LinearLayout) findViewById(R.id.layout_photo);
        layoutBirthday = (RelativeLayout) findViewById(R.id.layout_birthday);

        relationLayout = (LinearLayout) findViewById(R.id.layout_relation_list);
        otherRelationListView = (ListView) findViewById(R.id.recycler_view_relation);
        mLayoutManager = new LinearLayoutManager(context);

        // The footer is added before setAdapter runs further down, the order ListView needs on
        // older Android versions for a footer to appear. Once a footer exists, getAdapter returns
        // a wrapping adapter whose count includes it.
        if(!rChildUser.getIsOwner().equals("1")){
            View unbindView=LayoutInflater.from(context).inflate(R.layout.view_unbind,null);
            otherRelationListView.addFooterView(unbindView);
            unbindView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog =new AlertDialog.Builder(context).setTitle("提示").setMessage("解除此家长与孩子的关系，此操作不可恢复，是否继续？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request carries the signed-in user's id from ClassUData
                                    // and this child's id; the dialog is dismissed right after
                                    // sending, without waiting for the reply.
                                    String requestStr = RequestData.unbindParent(ClassUData.getUserId(), rChildUser.getChildId());
                                    RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
                                        @Override
                                        public void onSuccess(String data) {
                                            super.onSuccess(data);
                                            UnbindParentResp resp = new Gson().fromJson(data, UnbindParentResp.class);
                                            // Result "0" means success: the local child record is
                                            // deleted, this card is removed from MyInfoActivity,
                                            // and menu and fragment refresh events are posted.
                                            // "306" gets its own message for a creator trying to
                                            // unbind; any other code shows a generic failure.
                                            if(resp.getContent().getData().getResult().equals("0")){
                                                ChildInfoDao.deleteById(rChildUser.getChildId());
                                                ((MyInfoActivity)context).removeView(MyChildInfo.this);
                                                EventBus.getDefault().post(new MenuEvent.MenuRefresh());
                                                EventBus.getDefault().post(new FragmentEvent.FragmentRefresh());
                                            }else if (resp.getContent().getData().getResult().equals("306")) {
                                                UiUtil.showToast("解绑失败:孩子创建者不能解绑自己");
                                            }else{
                                                UiUtil.showToast("解绑失败");
                                            }
                                        }
                                    });
                                    dialog.dismiss();
                                }

                            })

                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            }).create();
                    dialog.show();
                    // getButton returns the buttons only after the dialog is shown, so both
                    // recolourings must come after show().
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.blue_main));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blue_main));
                }
            });
        }

        // setListViewHeight must run after setAdapter, because it returns early when the list has
        // no adapter.
        if (!mRelations.isEmpty()) {
            relationLayout.setVisibility(View.VISIBLE);
            mAdapter = new ChildOtherRelationAdapter(mContext, allRelations, MyChildInfo.this);
            otherRelationListView.setAdapter(mAdapter);
            setListViewHeight();
        } else {
            relationLayout.setVisibility(View.GONE);
        }

        tvName.setText(mChild.getName());
        try {
            // The birthday is stored as a millisecond timestamp string; a missing or non-numeric
            // value throws here, and the birthday text stays as the layout set it.
            CharSequence birthday = DateFormat.format("yyyy/MM/dd", Long.parseLong(mChild.getBirthday()));
            tvBirthday.setText(birthday);
        } catch (Exception e) {

        }
        App.initQiniu();
        String childPhoto = mChild.getPhoto();
        final String attach_url;
        // An http or https URL is used as given; anything else is treated as a key under the Qiniu
        // domain, so "a.jpg" becomes domain + "/a.jpg", and a null photo gives domain + "/null".
        // attach_url is final because the ivPhoto listener below captures it.
        if (!TextUtils.isEmpty(childPhoto)
                && childPhoto.startsWith("http")) {
            attach_url = childPhoto;
        }else {
            attach_url =  ClassUData.getQiniuDomain() + "/" + childPhoto;
        }
        x.image().bind(ivPhoto, attach_url, options);
        // Owner flag "1" enables editing and shows the three arrows; the else branch only hides
        // the arrows, and since it sets no edit listeners the fields stay read-only.
        if (rChildUser.getIsOwner().equals("1")) {
            tvName.setEnabled(true);
            ivArrowBirthday.setVisibility(View.VISIBLE);
            ivArrowPhoto.setVisibility(View.VISIBLE);
            ivArrowName.setVisibility(View.VISIBLE);
            tvName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, EditTextActivity.class);
                    intent.putExtra("title_text", "修改孩子姓名");
                    intent.putExtra("edit_text", mChild.getName());
                    // The request code is the relation id plus an offset, so the activity result
                    // can be matched to this card and never to the profile's own fields.
                    mContext.startActivityForResult(intent, rChildUser.getId() + MyInfoActivity.CHILD_REQUEST_OFFSET);
                }
            });


            layoutPhoto.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.hideInput();
                    TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
                        @Override
                        public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                            TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                            // The result may carry the edited image as a file, as an album entry
                            // path or as an in-memory bitmap, and the first non-null form wins.
                            // That bitmap is written to a new file with saveBitmap, and the new
                            // file's path is what gets uploaded; if saving returns null, nothing
                            // is uploaded and no message appears.
                            Bitmap bitmap = null;
                            if (result.imageFile != null){
                                bitmap = BitmapHelper.getBitmap(result.imageFile);
                            } else if (result.imageSqlInfo != null){
                                bitmap = BitmapHelper.getBitmap(new File(result.imageSqlInfo.path));
                            } else if (result.image != null){
                                bitmap = result.image;
                            } else {
                                UiUtil.showToast("摄像头拍照失败，请重试");
                            }

                            if (bitmap != null) {
                                File file = AndroidUtil.saveBitmap(bitmap);
                                if (file != null){
                                    updatePhotoModifyChild(file.getAbsolutePath());
                                }
                            }
                        }
                    };


                    TuAvatarComponent component =  TuSdkGeeV1.avatarCommponent(mContext, delegate);
                    // The cropped avatar goes only to a temporary file, not to the gallery, and
                    // the SDK is told to remove that temp file itself.
                    component.componentOption().editTurnAndCutOption().setSaveToAlbum(false);
                    component.componentOption().editTurnAndCutOption().setSaveToTemp(true);
                    component.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);
                    component.setAutoDismissWhenCompleted(true).showComponent();

                }
            });

            layoutBirthday.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date, not on the stored birthday.
                    final Calendar calendar = Calendar.getInstance();
                    DatePickerDialog datePicker = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based: picking 5 March 2015 gives 2 and displays
                            // "2015/3/5", without the zero padding that the "yyyy/MM/dd" load
                            // format uses.
                            String birthdayForDisplay = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
                            tvBirthday.setText(birthdayForDisplay);
                            // calendar still holds the time of day from when the picker opened, so
                            // the saved millisecond value carries that time, not midnight.
                            calendar.set(year, monthOfYear, dayOfMonth);
                            String birthdayForSave = calendar.getTimeInMillis() + "";
                            mChild.setBirthday(birthdayForSave);
                            // The new birthday is already in mChild, so requestServer sends it
                            // along with the unchanged name.
                            requestServer(mChild.getName());
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) );
                    datePicker.show();
                }
            });
        } else {

            ivArrowBirthday.setVisibility(View.INVISIBLE);
            ivArrowPhoto.setVisibility(View.INVISIBLE);
            ivArrowName.setVisibility(View.INVISIBLE);

        }

        // Anyone, owner or not, can open the photo full size; the URL is the one computed at
        // construction, so it does not follow a later upload.
        ivPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("big_path", attach_url);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sets the list's height to the sum of all its rows plus dividers, so every row is laid out at
     * once. measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its natural
     * height. Each row is built fresh from getView with no recycled view. For example, three 120px
     * rows with a 2px divider give 360 + 2 × 2 = 364px.
     */
    public void setListViewHeight() {

        ListAdapter listAdapter = otherRelationListView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, otherRelationListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = otherRelationListView.getLayoutParams();
        params.height = totalHeight + (otherRelationListView.getDividerHeight() * (listAdapter.getCount() - 1));
        otherRelationListView.setLayoutParams(params);
    }

    public void hideRelationLayout() {
        relationLayout.setVisibility(View.GONE);
    }

    /**
     * Returns with a message when showAlertIfNotSupportCamera returns true. Otherwise the camera
     * opens as a modal activity with this card as its delegate, so the shot arrives in
     * onTuCameraFragmentCaptured. The options turn off every filter feature but keep long-press
     * capture and saving to both album and temp.
     */
    void takePictureFromCamera (){
        if (CameraHelper.showAlertIfNotSupportCamera(mContext)){
            UiUtil.showToast("您的手机不支持摄像头,无法拍照");
            return;
        }

        // 初始化组件选项
        TuCameraOption option = new TuCameraOption();

        // 设置相机布局
        option.setRootViewLayoutId(TuSdkContext.getLayoutResId("cam"));

        // 拍摄后将图片保存到相册
        option.setSaveToAlbum(true);

        // 拍摄后将图片保存到临时目录
        option.setSaveToTemp(true);

        // 不启用滤镜
        option.setEnableFilters(false);

        // 不显示筛选列表默认滤镜
        option.setShowFilterDefault(false);

        // 不显示筛选参数设定按钮
        option.setEnableFilterConfig(false);

        // 下次进入时不显示上一次使用的滤镜
        option.setSaveLastFilter(false);

        // 不启动第一个可用滤镜
        option.setAutoSelectGroupDefaultFilter(false);

        // 不显示历史滤镜
        option.setEnableFiltersHistory(false);

        // 不显示在线滤镜分组
        option.setEnableOnlineFilter(false);

        // 显示筛选名称
        option.setDisplayFiltersSubtitles(true);

        // 开启长按拍摄
        option.setEnableLongTouchCapture(true);

        // 创建相机组件
        TuCameraFragment fragment = option.fragment();

        // 设置相机回调
        fragment.setDelegate(this);

        TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(mContext);

        // 以模态导航界面打开相机
        componentHelper.presentModalNavigationActivity(fragment, true);
    }

    /**
     * Only an album entry's path is accepted; a result without imageSqlInfo shows a failure
     * message, and the picked file is uploaded as is, with no cropping.
     */
    void choosePicture() {
        TuSdkComponent component = TuSdkGeeV1.albumCommponent(mContext
                , new TuSdkComponent.TuSdkComponentDelegate() {

                    /**
                     * 组件结果事件
                     * @param result 获取的数据对象
                     * @param error 获取过程中是否出现错误
                     * @param component 结果来源组件
                     */
                    @Override
                    public void onComponentFinished(
                            TuSdkResult result, Error error,
                            TuFragment component) {
                        if(result.imageSqlInfo != null){
                            String photoPath = result.imageSqlInfo.path;

                            updatePhotoModifyChild(photoPath);
                        }else{
                            UiUtil.showToast("相册照片获取失败");
                        }
                    }
                });

        // 完成后自动关闭组件
        component.setAutoDismissWhenCompleted(true).showComponent();
    }


    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment tuCameraFragment, TuSdkResult result) {
        // The progress hub and the camera screen are closed before the upload starts. The file
        // path is preferred over the album path, and a result with neither shows a retry message.
        tuCameraFragment.hubDismissRightNow();

        // 解散界面
        tuCameraFragment.dismissActivityWithAnim();

        if(result.imageFile != null){
            String photoPath = result.imageFile.getPath();
            updatePhotoModifyChild(photoPath);
        } else if(result.imageSqlInfo != null){
            String photoPath = result.imageSqlInfo.path;
            updatePhotoModifyChild(photoPath);
        } else {
            UiUtil.showToast("摄像头拍照失败，请重试");
        }
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        return false;
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {

    }

    /**
     * sPd, the activity's progress dialog, is shown before the request and dismissed on both
     * success and failure. runOnUiThread runs the action at once when the caller is already on the
     * UI thread and posts it otherwise. The name sent is the text currently shown in tvName.
     */
    void updatePhotoModifyChild (final String photoPath) {
        mContext.sPd.show();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModifyChildReq.uploadPhotoModifyChild(photoPath, mChild.getChildId(), tvName.getText().toString(),
                        mChild.getBirthday(), new ModifyChildReq.UploadPhotoModifyChildCallback() {
                            @Override
                            public void onSuccess(String photoUrl) {
                                // The server's URL goes into mChild and the database, while the
                                // image view is rebound to the local file that was just uploaded.
                                mChild.setPhoto(photoUrl);
                                try {
                                    BaseDao.update(mChild);
                                    UiUtil.showToast("孩子信息修改成功");
                                    x.image().bind(ivPhoto, new File(photoPath).toURI().toString(), options);
                                    EventBus.getDefault().post(new ModifyChildEvent(mChild));
                                } catch (Exception e) {
                                    UiUtil.showToast("孩子信息修改失败");
                                }
                                mContext.sPd.dismiss();
                            }

                            @Override
                            public void onFail(Throwable t, int errorNo) {
                                UiUtil.showToast(t.getMessage());
                                mContext.sPd.dismiss();
                            }
                        });
            }
        });

    }

    /**
     * Entry point for name and birthday changes. The name is written into mChild before the
     * request, so mChild keeps it even if the request fails; the database and the ModifyChildEvent
     * are updated only on success. The photo argument is null, and any failure shows the generic
     * network message rather than the error's own text.
     */
    public void requestServer (String childName) {
        mContext.sPd.show();
        mChild.setName(childName);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModifyChildReq.requestModifyChild(mChild.getChildId(), mChild.getName(), null, mChild.getBirthday(), new ModifyChildReq.UploadPhotoModifyChildCallback() {
                    @Override
                    public void onSuccess(String photoUrl) {
                        try {
                            BaseDao.update(mChild);
                            EventBus.getDefault().post(new ModifyChildEvent(mChild));
                            UiUtil.showToast("孩子信息修改成功");
                        } catch (Exception e) {
                            UiUtil.showToast("孩子信息修改失败");
                        }
                        mContext.sPd.dismiss();
                    }

                    @Override
                    public void onFail(Throwable t, int errorNo) {
                        UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                        mContext.sPd.dismiss();
                    }
                });
            }
        });
    }
}
