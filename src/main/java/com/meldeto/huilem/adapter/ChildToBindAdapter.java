/*
 * RecyclerView adapter for child search results that the current user can ask to bind to. Each row
 * shows the child's name, formatted birthday and photo, and has an apply button. The button opens
 * a single-choice dialog of father, mother or relative, with father and mother marked as already
 * registered when the child's parent list contains them. Picking an open relation sends a bind
 * request. On success the returned child, parents, parent links, teachers, classes and class links
 * are written to the local DAOs. The user is then sent to JoinClassActivity or MainActivity, and
 * EventBus refresh events are posted for the side menu and the parent fragment. addItem and
 * removeItem change the shared list in place and send the matching RecyclerView notifications.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.activity.JoinClassActivity;
import com.meldeto.huilem.activity.MainActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.BaseDao;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.RClassChild;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.BindChildResp;
import com.meldeto.huilem.domain.v2.SearchChildResp;
import com.meldeto.huilem.event.FragmentEvent;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChildToBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is held by reference; addItem and removeItem change it directly.
     */
    List<SearchChildResp.ContentEntity.DataEntity.ChildrenEntity> childrenEntities;
    private Context mContext;
    /**
     * Same photo options for every row: circular, auto-rotated, and the default head while loading
     * or on failure.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setCircular(true)
            .setLoadingDrawableId(R.mipmap.childdefaulthead)
            .setFailureDrawableId(R.mipmap.childdefaulthead)
            .build();

    public ChildToBindAdapter(Context context, List<SearchChildResp.ContentEntity.DataEntity.ChildrenEntity> childrenEntities) {
        mContext = context;
        this.childrenEntities = childrenEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载数据，转换成ViewHolder展示------
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_child, parent, false);
        return new SearchChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchChildResp.ContentEntity.DataEntity.ChildrenEntity child = childrenEntities.get(position);
        // The cast cannot fail because onCreateViewHolder only ever creates SearchChildViewHolder.
        SearchChildViewHolder viewHolder = (SearchChildViewHolder) holder;
        //填充数据---------------------
        viewHolder.tvChildName.setText(child.getChild_name());
        try {
            // child_birthday is epoch milliseconds held as a string. A non-numeric value clears
            // the birthday text.
            CharSequence birthday = DateFormat.format("yyyy/MM/dd", Long.parseLong(child.getChild_birthday()));
            viewHolder.tvbirthday.setText(birthday);
        } catch (NumberFormatException e) {
            viewHolder.tvbirthday.setText("");
        }
        //初始化七牛
        App.initQiniu();
        String childPhoto = child.getChild_photo();
        // A photo value that is empty or not starting with "http" is taken as a key under the
        // Qiniu domain, for example "a.jpg" becomes domain + "/a.jpg".
        if (TextUtils.isEmpty(childPhoto) || !childPhoto.startsWith("http")) {
            childPhoto = ClassUData.getQiniuDomain() + "/" + childPhoto;
        }
        x.image().bind(viewHolder.ivChildPhoto, childPhoto, options);
        // Final copy so the photo click listener can capture the resolved address.
        final String attach_url = childPhoto;
        viewHolder.ivChildPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("big_path", attach_url);
                mContext.startActivity(intent);
            }
        });
        //按钮添加点击事件
        viewHolder.btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured for the bind request and for the class links saved after success.
                final String child_id = child.getChild_id();
                // Rebuilt on each click. The array index doubles as the relation code sent to the
                // server: 0 is father, 1 is mother, 2 is relative.
                final String[] relations = new String[]{"爸爸", "妈妈", "亲属"};
                // A parent with relation "0" or "1" marks that entry as registered; other
                // relations leave "亲属" open, and repeated matches just set the same label again.
                for (SearchChildResp.ContentEntity.DataEntity.ChildrenEntity.ParentsEntity parentsEntity : child.getParents()) {
                    if (parentsEntity.getRelation().equals("0")) {
                        relations[0] = "爸爸(已注册)";
                    } else if (parentsEntity.getRelation().equals("1")) {
                        relations[1] = "妈妈(已注册)";
                    }
                }
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setTitle("选择与之关系")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setSingleChoiceItems(relations, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Tapping a registered entry only shows a toast and leaves the
                                // dialog open for another choice.
                                if (relations[i].contains("已注册")) {
                                    UiUtil.showToast("一个孩子只能注册一个爸爸或妈妈哦");
                                } else {
                                    // The tapped index is sent as the relation string, so tapping
                                    // "妈妈" sends "1".
                                    String reqStr = RequestData.bindChild(child_id, i + "");
                                    RequestServerData.sendDataCallBack(reqStr, new RequestServerData.WsCallBack() {
                                        // Both onStart and onFail are empty, so this request shows
                                        // no progress indicator.
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(String data) {
                                            BindChildResp resp = new Gson().fromJson(data, BindChildResp.class);
                                            BindChildResp.ContentEntity content = resp.getContent();
                                            // Replies whose type is not "bind_child" are ignored.
                                            if (content.getType().equals("bind_child")) {
                                                BindChildResp.ContentEntity.DataEntity dataEntity = content.getData();
                                                if (dataEntity.getResult().equals("0")) {
                                                    BindChildResp.ContentEntity.DataEntity.ChildInfoEntity jChild = dataEntity.getChild_info();
                                                    // This local child shadows the search-result child
                                                    // for the rest of this block.
                                                    ChildInfo child = new ChildInfo();
                                                    // The ChildInfo is saved only when
                                                    // ChildInfoDao.checkChildById returns true for the
                                                    // returned id.
                                                    if (ChildInfoDao.checkChildById(jChild.getChild_id())) {
                                                        child.setChildId(jChild.getChild_id());
                                                        child.setPhoto(jChild.getChild_photo());
                                                        child.setName(jChild.getChild_name());
                                                        child.setBirthday(jChild.getChild_birthday());
                                                        BaseDao.save(child);
                                                    }
                                                    for (BindChildResp.ContentEntity.DataEntity.ChildInfoEntity.ParentsEntity jParent : jChild.getParents()) {
                                                        // Every returned parent except the current user is
                                                        // saved as a UserInfo with gender "0" and an empty
                                                        // photo. Each parent, the current user included,
                                                        // then gets an RChildUser link with its owner flag
                                                        // and relation.
                                                        if (!jParent.getPid().equals(ClassUData.getUserId())) {
                                                            UserInfo userInfo = new UserInfo();
                                                            userInfo.setName(jParent.getName());
                                                            userInfo.setGender("0");
                                                            userInfo.setMobile(jParent.getMobile());
                                                            userInfo.setPhoto("");
                                                            userInfo.setUserId(jParent.getPid());
                                                            UserInfoDao.save(userInfo);
                                                        }
                                                        RChildUser rChildUser = new RChildUser();
                                                        rChildUser.setUserId(jParent.getPid());
                                                        rChildUser.setChildId(jChild.getChild_id());
                                                        rChildUser.setIsOwner(jParent.getIs_owner());
                                                        rChildUser.setRelation(jParent.getRelation());
                                                        RChildUserDao.save(rChildUser);
                                                    }
                                                    //是否已加入班级
                                                    boolean inClasses=false;
                                                    // inClasses becomes true as soon as joined_classes
                                                    // has at least one entry.
                                                    for (BindChildResp.ContentEntity.DataEntity.JoinedClassesEntity jClass : dataEntity.getJoined_classes()) {
                                                        inClasses=true;
                                                        // Each class teacher is saved as a UserInfo, and the
                                                        // ClassInfo is saved only when
                                                        // ClassInfoDao.checkByClassId returns true. The
                                                        // class link always uses child_id from the click,
                                                        // not the id in the reply.
                                                        BindChildResp.ContentEntity.DataEntity.JoinedClassesEntity.TeacherInfoEntity teacher_info = jClass.getTeacher_info();
                                                        UserInfo userInfo = new UserInfo();
                                                        userInfo.setUserId(teacher_info.getUser_id());
                                                        userInfo.setName(teacher_info.getName());
                                                        userInfo.setPhoto(teacher_info.getUser_photo());
                                                        userInfo.setMobile(teacher_info.getMobile());
                                                        userInfo.setType(teacher_info.getType());
                                                        userInfo.setGender(teacher_info.getGender());
                                                        UserInfoDao.save(userInfo);
                                                        if (ClassInfoDao.checkByClassId(jClass.getClass_id())) {
                                                            ClassInfo classInfo = new ClassInfo();
                                                            classInfo.setClassId(jClass.getClass_id());
                                                            classInfo.setClassName(jClass.getClass_name());
                                                            classInfo.setOwner(userInfo.getUserId());
                                                            BaseDao.save(classInfo);
                                                        }
                                                        RClassChild rClassChild = new RClassChild();
                                                        rClassChild.setChildId(child_id);
                                                        rClassChild.setClassId(jClass.getClass_id());
                                                        RClassChildDao.save(rClassChild);

                                                    }
                                                    //处理返回
                                                    if(App.fromMenu&&!inClasses){
                                                        //调出加入班级
                                                        Intent intent=new Intent(mContext, JoinClassActivity.class);
                                                        intent.putExtra(StaticValues.CHILD_ID, child_id);
                                                        mContext.startActivity(intent);
                                                    }else {
                                                        Intent intent = new Intent(mContext, MainActivity.class);
                                                        mContext.startActivity(intent);
                                                    }
                                                    // Posted after navigation starts, so their
                                                    // subscribers refresh their data.
                                                    EventBus.getDefault().post(new MenuEvent.MenuRefresh());//刷新侧边栏
                                                    EventBus.getDefault().post(new FragmentEvent.FragmentRefresh());//刷新家长fragment-------
                                                } else {
                                                    // A non-zero result shows the server's own message
                                                    // as a toast.
                                                    UiUtil.showToast(dataEntity.getMsg());
                                                }
                                            }

                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                        }
                                    });
                                    // The request is asynchronous, so the dialog closes at once
                                    // and the reply is handled after it is gone.
                                    dialogInterface.cancel();
                                }
                            }
                        }
                ).create();
                dialog.show();
                // Only the negative button exists in this dialog, and it is recoloured after
                // show() because buttons are created then.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.blue_main));
            }
        });
    }

    /**
     * Inserts at position and notifies only that slot; the position must lie within 0..size or
     * List.add throws.
     */
    public void addItem(SearchChildResp.ContentEntity.DataEntity.ChildrenEntity model, int position) {
        childrenEntities.add(position, model);
        notifyItemInserted(position);
    }

    public void removeItem(SearchChildResp.ContentEntity.DataEntity.ChildrenEntity model) {
        // The index is found with equals, so the first matching model is removed. A model not in
        // the list gives -1, and remove(-1) throws before any notification.
        int position = childrenEntities.indexOf(model);
        childrenEntities.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        // The list must be non-null; there is no guard here.
        return childrenEntities.size();
    }

    //定义ViewHolder,内部类.
    class SearchChildViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChildName;
        public ImageView ivChildPhoto;
        public TextView tvbirthday;
        public Button btnApply;

        public SearchChildViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            ivChildPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvChildName = (TextView) itemView.findViewById(R.id.tv_name);
            tvbirthday = (TextView) itemView.findViewById(R.id.tv_birthday);
            // The apply button whose click handler is set in onBindViewHolder.
            btnApply = (Button) itemView.findViewById(R.id.btn_Apply);

        }


    }




}
