package com.meldeto.huilem.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldeto.huilem.R;

import org.xutils.image.ImageOptions;

/**
 * Base of the picture adapters: the image options they bind with. A subclass implements either
 * getView(int, View, ViewGroup) or the grid's getView(int, View).
 */
public abstract class ClassuAdapter extends BaseAdapter {
    // 图片加载中和失败时显示同一张图
    protected ImageOptions options = new ImageOptions.Builder().setAutoRotate(true)
            .setLoadingDrawableId(R.mipmap.pic_loading).setFailureDrawableId(R.mipmap.pic_loading)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    // 圆形头像
    protected ImageOptions optionsCircle = new ImageOptions.Builder().setCircular(true)
            .setLoadingDrawableId(R.mipmap.child_default_head).setFailureDrawableId(R.mipmap.child_default_head).build();

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView);
    }

    public View getView(int position, View convertView) {
        return convertView;
    }
}
