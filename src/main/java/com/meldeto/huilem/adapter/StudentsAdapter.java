/*
 * Lists a class's children with photo and name, each row with a delete control that removes that
 * child from the class. A click sends a delete-member request with the current user type. When the
 * reply's subject is "class" and its result is "0", the child is dropped from the shared list and
 * the local DAO and the list is redrawn. The owning activity finishes if no child remains, and a
 * ClassJoinedPush event is posted. Any other result shows a toast and logs the raw reply.
 */
package com.meldeto.huilem.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.v2.ClassDeleteMemberResp;
import com.meldeto.huilem.event.FragmentEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.LogUtil;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 加载图片
 */
public class StudentsAdapter extends BaseAdapter {

    /**
     * Must be an Activity, since it is cast to one to finish the screen when the last child is
     * removed.
     */
    private Context mContext;
    /**
     * Shared with the caller; successful deletes remove entries from it.
     */
    private List<ChildInfo> childInfos;
    /**
     * Sent with each delete request and used as the key for the DAO delete and the event.
     */
    String classId;


    public StudentsAdapter(Context context, List<ChildInfo> childInfos, String classId) {

        this.mContext = context;
        this.childInfos = childInfos;
        this.classId = classId;
    }


    @Override
    public int getCount() {
        return childInfos.size();
    }

    @Override
    public ChildInfo getItem(int position) {
        return childInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChildInfo childInfo = getItem(position);
        ViewHolder holder;
        // There is no setTag here because the ViewHolder constructor stores itself on the view;
        // recycled rows read it back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_child_with_photo, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.childName.setText(childInfo.getName());
        App.initQiniu();
        final String childPhoto = childInfo.getPhoto();
        final String photoUrl;
        // Only values starting with "http" are used as given; every other value, empty included,
        // gets the domain and a slash prefixed, e.g. "p.jpg" becomes domain + "/p.jpg".
        if (TextUtils.isEmpty(childPhoto)) {
            photoUrl = ClassUData.getQiniuDomain() +"/"+ childPhoto;
        }
		else {
           if(childPhoto.startsWith("http")){
                photoUrl = childPhoto;
            }else{
                photoUrl = ClassUData.getQiniuDomain() +"/"+ childPhoto;
           }
        }

        x.image().bind(
                holder.childPhoto,
                photoUrl,
                new ImageOptions.Builder()
                        .setAutoRotate(true)
                        .setCircular(true)
                        .setLoadingDrawableId(R.mipmap.childdefaulthead)
                        .setFailureDrawableId(R.mipmap.childdefaulthead)
                        .build()
        );

        // Set on every bind, so a recycled row deletes the child it now shows, captured as the
        // final childInfo.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String requestStr = RequestData.getClassDeleteMemberData(classId,
                        childInfo.getChildId(), ClassUData.getUserType());
                RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
                    @Override
                    public void onSuccess(String msgt) {

                        super.onSuccess(msgt);
                        Gson gson = new Gson();
                        ClassDeleteMemberResp resp = gson.fromJson(msgt, ClassDeleteMemberResp.class);
                        // Replies with another subject are ignored entirely.
                        if (resp.getSubject().equals("class")) {
                            ClassDeleteMemberResp.ContentEntity.DataEntity data = resp.getContent().getData();
                            if (data.getResult().equals("0")) {
                                // Removal by object matches the captured child even if positions
                                // have shifted since the click.
                                childInfos.remove(childInfo);
                                notifyDataSetChanged();
                                RClassChildDao.delete(classId, childInfo.getChildId());
                                // Finishing on an empty list does not stop the event below from
                                // being posted.
                                if(childInfos.size()==0){
                                    ((Activity)mContext).finish();
                                }
                                // Posted after every successful delete, keyed by classId, with
                                // null as its second argument.
                                EventBus.getDefault().post(new FragmentEvent.ClassJoinedPush(classId ,null));
                            } else {
                                UiUtil.showToast("班级成员删除失败");
                                LogUtil.w(msgt);
                            }
                        }
                    }
                });

            }
        });


        return convertView;
    }


    /**
     * Static holder; its constructor looks up the three views and attaches itself as the view's
     * tag.
     */
    public static class ViewHolder {
        public ImageView childPhoto;
        public TextView childName;
        public ImageView iv_delete;


        public ViewHolder(View convertView) {
            childPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            childName = (TextView) convertView.findViewById(R.id.tv_name);
            iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(this);
        }
    }

}
