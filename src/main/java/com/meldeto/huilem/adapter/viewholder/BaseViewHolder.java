/*
 * Holds the views shared by the message rows (owner photo, sender name, receiver name, notice
 * time) plus an optional long-press callback. Subclasses add the views for their own message kind
 * and run xUtils injection, because this constructor ignores the view it is given.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.huilem.R;

import org.xutils.view.annotation.ViewInject;

public class BaseViewHolder extends ViewHolder{
    //共同属性
    @ViewInject(R.id.left)
    ImageView ivOwnerPhoto;
    @ViewInject(R.id.tv_sender_name)
    TextView tvOwnerName;
    @ViewInject(R.id.tv_receiver)
    TextView tvReceiverName;
    @ViewInject(R.id.tv_noti_time)
    TextView tvNotiTime;

    // Views are injected by the subclasses
    public BaseViewHolder(View view) {
    }


    public ImageView getIvOwnerPhoto() {
        return ivOwnerPhoto;
    }

    public void setIvOwnerPhoto(ImageView ivOwnerPhoto) {
        this.ivOwnerPhoto = ivOwnerPhoto;
    }

    public TextView getTvOwnerName() {
        return tvOwnerName;
    }

    public void setTvOwnerName(TextView tvOwnerName) {
        this.tvOwnerName = tvOwnerName;
    }

    public TextView getTvReceiverName() {
        return tvReceiverName;
    }

    public void setTvReceiverName(TextView tvReceiverName) {
        this.tvReceiverName = tvReceiverName;
    }

    public TextView getTvNotiTime() {
        return tvNotiTime;
    }

    public void setTvNotiTime(TextView tvNotiTime) {
        this.tvNotiTime = tvNotiTime;
    }

    /*
    * 长按监听
    * */
    private  MyItemLongClickListener mLongClickListener = null;
    /**
     * Long-press callback that receives the row view and its position. mLongClickListener starts
     * as null and stays null until setmLongClickListener is called, so callers of either getter
     * must check for null.
     */
    public interface MyItemLongClickListener{
        void onItemLongClick(View v, int position);
    }

    public MyItemLongClickListener getLongClickListener(){
        return mLongClickListener;
    }

    /**
     * Returns the same field as getLongClickListener.
     */
    public MyItemLongClickListener getmLongClickListener() {
        return mLongClickListener;
    }

    public void setmLongClickListener(MyItemLongClickListener mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }
}
