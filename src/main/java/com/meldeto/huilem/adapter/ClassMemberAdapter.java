/*
 * Feeds an expandable list in which each group is one ChildInfo, shown as a circular photo and a
 * name, and each child row is one of that child's RChildUser relations, shown as relation, parent
 * name and mobile. Group positions index mClassMembers and child positions index that group's
 * getRChildUsers list. Tapping the photo opens ImageBigActivity with the resolved URL under
 * "big_path"; tapping the mobile opens a confirmation dialog that places a call only when
 * CALL_PHONE is granted. Both holder classes set themselves as the row's tag in their
 * constructors, which is how recycled rows get their holder back.
 */
package com.meldeto.huilem.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.RChildUser;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ClassMemberAdapter extends BaseExpandableListAdapter {
    private Context                mContext;
    private List<ChildInfo>        mClassMembers;
    private DeleteLister   mDeleteLister;

    /**
     * Circular, auto-rotated photos; the default child head is shown both while loading and when
     * loading fails.
     */
    ImageOptions options = new ImageOptions.Builder().setAutoRotate(true)
            .setCircular(true).setLoadingDrawableId(R.mipmap.childdefaulthead)
            .setFailureDrawableId(R.mipmap.childdefaulthead)
            .build();

    /**
     * Holds a DeleteLister callback that receives a group position and its ChildInfo.
     */
    public DeleteLister getmDeleteLister() {
        return mDeleteLister;
    }

    public void setmDeleteLister(DeleteLister mDeleteLister) {
        this.mDeleteLister = mDeleteLister;
    }

    public ClassMemberAdapter(Context context, List<ChildInfo> classMembers) {
        mContext = context;
        mClassMembers = classMembers;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count of a group is the size of that child's relation list.
        return mClassMembers.get(groupPosition).getRChildUsers().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mClassMembers.get(groupPosition).getRChildUsers().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within their group, as group ids are positions in the list.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SubViewHolder viewHolder;
        // A new row gets a holder that tags itself; a recycled row reads the holder back from its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_member_parent, null);
            viewHolder = new SubViewHolder(convertView);
        } else {
            viewHolder = (SubViewHolder) convertView.getTag();
        }
        // Declared final so the click listener and dialog buttons below can capture it.
        final RChildUser relation = mClassMembers.get(groupPosition).getRChildUsers().get(childPosition);
        viewHolder.tvRelation.setText(relation.getRelationStr());
        viewHolder.tvParentName.setText(relation.getUserInfo().getName());
        viewHolder.tvMobile.setText(relation.getUserInfo().getMobile());
        // A new listener is set on every bind, replacing the one a recycled row carried, so the
        // dialog always shows this row's relation.
        viewHolder.tvMobile.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The message joins the identity string and the mobile number with four spaces.
              AlertDialog dialog = new AlertDialog.Builder(mContext)
                      .setTitle("呼叫")
                      .setMessage(relation.getIdentityStr() +"    "+ relation.getUserInfo().getMobile())
                      .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                          }
                      })
                      .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              // This action string is ACTION_CALL, which dials at once rather than
                              // opening the dialer with the number filled in.
                              Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + relation.getUserInfo().getMobile())); //直接拨打
                              // If CALL_PHONE has not been granted, the positive button just
                              // closes the dialog without calling; no permission request is made
                              // here.
                              if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                                      == PackageManager.PERMISSION_GRANTED) {
                                  mContext.startActivity(myIntentDial);
                              }
                          }
                      }).create();
              // AlertDialog.getButton returns the buttons only after the dialog has been shown, so
              // the blue text colour is applied after show().
              dialog.show();
              dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.blue_main));
              dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.blue_main));
          }
      });
        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return mClassMembers.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mClassMembers.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SuperViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_member, null);
            viewHolder = new SuperViewHolder(convertView);
        } else {
            viewHolder = (SuperViewHolder) convertView.getTag();
        }

        // The arrow is looked up on every bind because SuperViewHolder does not hold it.
        ImageView mgroupimage = (ImageView) convertView.findViewById(R.id.iv_group);


        if (isExpanded) {
            mgroupimage.setImageResource(R.mipmap.arrow_up);
        } else {
            mgroupimage.setImageResource(R.mipmap.arrow_down);
        }

        App.initQiniu();
        String attach_url = mClassMembers.get(groupPosition).getPhoto();
        // An empty or non-http photo gets the domain and a slash in front, e.g. "p.png" becomes
        // domain + "/p.png"; an http URL is kept unchanged.
        if(TextUtils.isEmpty(attach_url) || !attach_url.startsWith("http")) {
            attach_url = ClassUData.getQiniuDomain() + "/" + attach_url;
        }
        x.image().bind(viewHolder.childPhoto, attach_url, options);

        // Copied into a final local so the click listener opens the same URL that was loaded.
        final String photoUrl = attach_url;
        viewHolder.childPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("big_path", photoUrl);
                mContext.startActivity(intent);
            }
        });

        viewHolder.childName.setText(mClassMembers.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows must be selectable for the list to deliver child click events.
        return true;
    }

    public interface DeleteLister {
        void delete(int groupPosition, ChildInfo childInfo);
    }

    /**
     * Holder for group rows; it tags itself onto the row view.
     */
    public static class SuperViewHolder {
        public ImageView childPhoto;
        public TextView childName;

        public SuperViewHolder(View itemView) {
            childPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            childName = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setTag(this);
        }
    }

    /**
     * Holder for child rows; tv_name here is resolved inside the child layout.
     */
    public static class SubViewHolder {
        public TextView tvRelation;
        public TextView tvParentName;
        public TextView tvMobile;

        public SubViewHolder(View itemView) {
            tvRelation = (TextView) itemView.findViewById(R.id.tv_relation);
            tvParentName = (TextView) itemView.findViewById(R.id.tv_name);
            tvMobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            itemView.setTag(this);
        }
    }
}
