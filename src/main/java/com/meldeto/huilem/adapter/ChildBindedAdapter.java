/*
 * RecyclerView adapter that shows the children already bound to the current user, one row each
 * with name, birthday and a circular photo. Each bind resolves the photo address, loads it through
 * xUtils, and attaches two click handlers. Tapping the photo opens ImageBigActivity with the
 * resolved address under "big_path". Tapping anywhere else on the row opens JoinClassActivity with
 * the child's id under StaticValues.CHILD_ID.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.activity.JoinClassActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.utils.StaticValues;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChildBindedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RChildUser> rChildUsers;
    private Context mContext;
    /**
     * Shared by every row: photos are drawn circular and auto-rotated, and the default child head
     * is shown while loading and when loading fails.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setCircular(true)
            .setLoadingDrawableId(R.mipmap.childdefaulthead)
            .setFailureDrawableId(R.mipmap.childdefaulthead)
            .build();
    public ChildBindedAdapter(Context context, List<RChildUser> rChildUsers) {
        mContext=context;
        // Keeps the caller's list reference itself, so later changes to that list show only after
        // the caller notifies the adapter.
        this.rChildUsers=rChildUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载数据，转换成ViewHolder展示------
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mychild_in_layout_bind, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RChildUser rChildUser = rChildUsers.get(position);
        // The cast cannot fail because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder= (ViewHolder) holder;
        //填充数据---------------------
        viewHolder.tvChildName.setText(rChildUser.getChildInfo().getName());
        // If getBirthdayStr throws NumberFormatException, the birthday text is cleared.
        try {
            viewHolder.tvbirthday.setText(rChildUser.getChildInfo().getBirthdayStr());
        }catch (NumberFormatException e){
            viewHolder.tvbirthday.setText("");
        }
        //初始化七牛
        App.initQiniu();
        // App.initQiniu() runs on every bind, before the Qiniu domain is read below.
        String childPhoto = rChildUser.getChildInfo().getPhoto();
        // A value that is empty or does not start with "http" is treated as a key under the Qiniu
        // domain, so "a.jpg" becomes domain + "/a.jpg"; a null photo also passes isEmpty and
        // concatenates as domain + "/null".
        if(TextUtils.isEmpty(childPhoto)||!childPhoto.startsWith("http")){
            childPhoto=ClassUData.getQiniuDomain()+"/"+childPhoto;
        }
        x.image().bind(viewHolder.ivChildPhoto,childPhoto,options);
        // Final copy so the anonymous listener can capture the resolved address.
        final String attach_url=childPhoto;
        // Listeners are set again on every bind, so a recycled row opens the data of the child it
        // now shows, not an earlier one.
        viewHolder.ivChildPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("big_path", attach_url);
                mContext.startActivity(intent);
            }
        });
        //子View添加点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击加入班级
                Intent intent=new Intent(mContext, JoinClassActivity.class);
                intent.putExtra(StaticValues.CHILD_ID, rChildUser.getChildId());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return rChildUsers != null ? rChildUsers.size() : 0;
    }

    //定义ViewHolder,内部类.
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChildName;
        public ImageView ivChildPhoto;
        public TextView tvbirthday;
        /**
         * Holds the same root view that the inherited itemView field holds.
         */
        public View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            ivChildPhoto= (ImageView) itemView.findViewById(R.id.iv_photo);
            tvChildName= (TextView) itemView.findViewById(R.id.tv_name);
            tvbirthday= (TextView) itemView.findViewById(R.id.tv_birthday);
            this.itemView=itemView;
        }


    }



}
