/*
 * Collects a new child's name, relation, birthday and photo, then hands them to
 * CreateChildReq.uploadPhotoCreateChild once every field passes validation. Each picker fills one
 * field: the date dialog sets birthdayMillis, the relation dialog sets relation, and the photo
 * component saves a bitmap and sets imageFilePath. The confirm button checks these fields in a
 * fixed order and shows a toast for the first one that is missing or invalid.
 */
package com.meldeto.huilem.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.v2.CreateChildReq;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.view.UiUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CreateChildActivity extends BaseActivity {
    RelativeLayout layoutPhoto, layoutBirthday, layoutRelation;
    /**
     * Values gathered for the request: the saved photo's absolute path, the birthday as epoch
     * milliseconds in a string, and the relation as the index of the chosen option, e.g. "1" for
     * the second entry.
     */
    String imageFilePath, birthdayMillis, relation;

    ImageView ivPhoto;
    Button btConfirm;
    TextView tvBirthday, tvRelation;
    EditText etName;
    /**
     * Shared by every photo bind: rotates the image automatically and rounds its corners with
     * radius 8.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setRadius(8)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_child);
        setTitle("创建宝贝");
        etName = (EditText) findViewById(R.id.et_name);
        tvRelation = (TextView) findViewById(R.id.tv_relation);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateChildActivity.this, ImageBigActivity.class);
                // Before a photo is chosen, a tap opens the large view with the literal
                // "LOCAL_PATH"; this listener is replaced once a photo is saved.
                intent.putExtra("big_path", "LOCAL_PATH");
                startActivity(intent);
            }
        });

        btConfirm = (Button) findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in the order name, length, relation, birthday, photo, and only
                // the first failure is shown; e.g. a 21-character name reports "too long" even
                // when no photo has been picked.
                if (etName.length() == 0) {
                    UiUtil.showToast(getResources().getString(R.string.illegal_childname_required));
                } else if (etName.length() > 20) {
                    UiUtil.showToast(getResources().getString(R.string.illegal_childname_too_long));
                } else if (TextUtils.isEmpty(relation)) {
                    UiUtil.showToast(getResources().getString(R.string.illegal_relation_required));
                } else if (TextUtils.isEmpty(birthdayMillis)) {
                    UiUtil.showToast("请选择宝贝生日");
                } else if (TextUtils.isEmpty(imageFilePath)) {
                    UiUtil.showToast("请上传宝贝头像");
                } else {
                    // Reached only when the name is 1 to 20 characters and the relation, birthday
                    // and photo path are all non-empty.
                    CreateChildReq.uploadPhotoCreateChild(CreateChildActivity.this, imageFilePath,
                            etName.getText().toString(), birthdayMillis, relation);
                }

            }
        });
        layoutBirthday = (RelativeLayout) findViewById(R.id.layout_birthday);
        layoutBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        layoutRelation = (RelativeLayout) findViewById(R.id.layout_relation);
        layoutRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRelationSelect();
            }
        });

        layoutPhoto = (RelativeLayout) findViewById(R.id.layout_photo);
        layoutPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the keyboard before the photo component opens.
                hideInput();
                // SDK Component Delegate
                TuSdkComponent.TuSdkComponentDelegate delegate = new TuSdkComponent.TuSdkComponentDelegate() {
                    /**
                     * 组件完成事件
                     */
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                        Bitmap bitmap = null;
                        // The result is read from the first non-null source: an image file, then a
                        // stored image's path, then an in-memory bitmap.
                        if (null != result.imageFile)
                            bitmap = BitmapHelper.getBitmap(result.imageFile);
                        else if (null != result.imageSqlInfo)
                            bitmap = BitmapHelper.getBitmap(new File(result.imageSqlInfo.path));
                        else if (null != result.image)
                            bitmap = result.image;
                        else{
                            UiUtil.showToast("摄像头拍照失败，请重试");
                        }

                        // The chosen bitmap is saved through AndroidUtil; only a non-null file
                        // updates imageFilePath, the preview and the tap target.
                        File file= AndroidUtil.saveBitmap(bitmap);
                        if(file!=null){
                            imageFilePath=file.getAbsolutePath();
                            x.image().bind(ivPhoto,imageFilePath,options);
                            // Replaces the placeholder listener so that a tap now opens the saved
                            // photo's real path.
                            ivPhoto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CreateChildActivity.this, ImageBigActivity.class);
                                    intent.putExtra("big_path", imageFilePath);
                                    startActivity(intent);
                                }
                            });
                        }

                    }
                };

                // 默认初始化本地组件
                TuAvatarComponent component = TuSdkGeeV1.avatarCommponent(CreateChildActivity.this, delegate);
                // 编辑后不保存到系统相册
                component.componentOption().editTurnAndCutOption().setSaveToAlbum(false);
                // 保存到临时目录
                component.componentOption().editTurnAndCutOption().setSaveToTemp(true);
                // 编辑完成或取消后清空临时目录中的缓存数据
                component.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);

                // The component closes itself when done, and the delegate above receives its
                // result.
                component.setAutoDismissWhenCompleted(true).showComponent();
            }
        });
    }

    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(CreateChildActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based, so it is shown plus one. The year is joined as
                // a string so MessageFormat does not group its digits: e.g. 2015, 2, 5 shows
                // 2015/3/5 rather than 2,015/3/5.
                tvBirthday.setText(MessageFormat.format("{0}/{1}/{2}", "" + year, monthOfYear + 1, dayOfMonth));
                // Only year, month and day are set, so the stored milliseconds keep the current
                // time of day from Calendar.getInstance().
                calendar.set(year, monthOfYear, dayOfMonth);
                birthdayMillis = "" + calendar.getTimeInMillis();

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showRelationSelect() {
        String relationTv = tvRelation.getText().toString().trim();
        final String relations[] = {"爸爸", "妈妈", "亲属",};
        // Preselects the option that matches the label's current text; if none matches, the first
        // option, index 0, is selected.
        int selector=0;
        for(int i=0;i<relations.length;i++){
            if(relations[i].equals(relationTv)){
                selector=i;
                break;
            }
        }
       // Each choice stores its index, not its label, in relation, shows the label, and closes the
       // dialog, so a single tap both picks and confirms.
       AlertDialog.Builder builder=new AlertDialog.Builder(this).setSingleChoiceItems(relations,selector,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //保存点击情况
                relation=""+i;
                //显示在选择界面
                tvRelation.setText(relations[i]);
                dialogInterface.cancel();
            }
        });
       AlertDialog dialog= builder.create();
        dialog.show();

    }

}
