/*
 * Backs a ListView of the other parents or relatives linked to one child, showing each one's
 * relation label, name and mobile number. Each row is drawn in one of three states: the child's
 * owner gets an owner marker, and any other row gets a delete icon when the logged-in user owns
 * the child. In every other case the marker is made invisible. The delete icon asks for
 * confirmation and then calls delete, which sends an unbind request. While that request runs, the
 * activity's sPd dialog is shown. On result "0" the local relation record and the row are removed,
 * and the MyChildInfo view is told to hide or resize the list.
 */
package com.meldeto.huilem.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.BaseActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.v2.UnbindParentResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.view.MyChildInfo;
import com.meldeto.huilem.view.UiUtil;

import java.util.List;

public class ChildOtherRelationAdapter extends BaseAdapter {

    /**
     * Reused across getView calls and left pointing at the holder of the last row drawn; click
     * handlers capture the position parameter, not this field.
     */
    private ViewHolder viewHolder;
    BaseActivity mContext;
    private LayoutInflater lf;
    List<RChildUser> mData;
    /**
     * Called back after a successful unbind to hide or resize the relation list.
     */
    private MyChildInfo myChildInfo;

    public ChildOtherRelationAdapter(BaseActivity context,List<RChildUser> otherRelations,MyChildInfo myChildInfo) {
        mContext=context;
        lf = LayoutInflater.from(mContext);
        mData=otherRelations;
        this.myChildInfo=myChildInfo;
    }

    @Override
    public int getCount() {
        // mData must be non-null; there is no guard here.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view gets a holder that stores itself as the view's tag, and a recycled view reads
        // that holder back instead of looking up its children again.
        if (convertView == null) {
            convertView=lf.inflate(R.layout.item_child_other_relations,null);
            viewHolder=new ViewHolder(convertView);
            viewHolder.position=position;
        } else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        final RChildUser rChildUser=mData.get(position);
        // Builds the label from the relation string for the code, a full-width colon, then the
        // parent's name.
        String name= StaticValues.getRelationshipString(rChildUser.getRelation())+"："+rChildUser.getUserInfo().getName();
        viewHolder.tvName.setText(name);
        viewHolder.tvMobile.setText(rChildUser.getUserInfo().getMobile());
        // An owner flag of "1" marks this parent as the child's owner, which shows the marker and
        // hides the delete icon.
        if(mData.get(position).getIsOwner().equals("1")){
            viewHolder.btOwner.setVisibility(View.VISIBLE);
            viewHolder.iv_delete.setVisibility(View.GONE);
        }else if(RChildUserDao.isOwner(rChildUser.getChildId(), ClassUData.getUserId())){
            viewHolder.btOwner.setVisibility(View.GONE);
            viewHolder.iv_delete.setVisibility(View.VISIBLE);
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //alert
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("解除此家长与孩子的关系，此操作不可恢复，是否继续？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs the unbind for the position captured when this row was
                                    // bound.
                                    delete(position);
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                    // Buttons are recoloured after show() because an AlertDialog creates its
                    // buttons only when it is shown, and getButton returns null before that.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.blue_main));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.blue_main));
                }
            });

        }else {
            viewHolder.btOwner.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }
    public class ViewHolder{
        public TextView tvName;
        public TextView tvMobile;
        public View btOwner;
        public View iv_delete;
        public int position;

        public ViewHolder(View itemView) {
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvMobile= (TextView) itemView.findViewById(R.id.tv_mobile);
            btOwner=itemView.findViewById(R.id.bt_owner);
            iv_delete=itemView.findViewById(R.id.iv_delete);
            itemView.setTag(this);
        }

    }

    /**
     * Sends the unbind request for the parent at position, using that parent's user id and the
     * child id; results arrive in the callbacks below.
     */
    public void delete(final int position){
        // The relation and position are captured now and used again when the response arrives, to
        // delete the record and the row.
        final RChildUser otherRelation=mData.get(position);
        String requestStr=RequestData.unbindParent(otherRelation.getUserInfo().getUserId(),otherRelation.getChildId());
        RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // mContext.sPd is shown here and dismissed when the "unbind_parent" response or a
                // failure arrives.
                mContext.sPd.show();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                mContext.sPd.dismiss();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Gson parses the reply, and responses whose type is not "unbind_parent" are
                // ignored.
                UnbindParentResp resp=new Gson().fromJson(data,UnbindParentResp.class);
                UnbindParentResp.ContentEntity contentEntity=resp.getContent();
                if(contentEntity.getType().equals("unbind_parent")){
                    UnbindParentResp.ContentEntity.DataEntity dataEntity= contentEntity.getData();
                    // Result "0" is success; "305" means the user did not create the child and may
                    // not unbind others; any other code gets a generic failure toast.
                    if(dataEntity.getResult().equals("0")){
                        // Order matters: delete locally, remove the row, notify, hide the layout
                        // when no rows are left, then recompute the height against the new row
                        // count.
                        RChildUserDao.delete(otherRelation);
                        mData.remove(position);
                        notifyDataSetChanged();
                        if(mData.isEmpty()){
                            myChildInfo.hideRelationLayout();
                        }
                        myChildInfo.setListViewHeight();

                    }else if(dataEntity.getResult().equals("305")){
                        UiUtil.showToast("非孩子创建者不能解绑其他人");
                    }else {
                        UiUtil.showToast("操作失败");
                    }
                    mContext.sPd.dismiss();
                }
            }
        });

    }

}
