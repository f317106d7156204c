/*
 * Feeds a grid with a leading label cell followed by one cell per child, using an alternating blue
 * and white pattern. Position 0 shows the passed-in label, and position i shows child i - 1 as a
 * photo when it has one, else as its name. Each branch decides which of the name and photo views
 * is visible, because cells are recycled between these cases.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.ChildInfo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QuickSendChildAdapter extends BaseAdapter {

	private List<ChildInfo> childInfoList;
	private LayoutInflater lf;
	private String firstItemname;
	private Context context;

	public QuickSendChildAdapter(Context context, List<ChildInfo> childInfos,
			String firstItemName) {
		this.context = context;
		this.childInfoList = childInfos;
		this.lf = LayoutInflater.from(context);
		this.firstItemname = firstItemName;

	}

	@Override
	public int getCount() {
		// Plus one for the leading label cell.
		return childInfoList.size() + 1;
	}

	@Override
	public ChildInfo getItem(int i) {
		return childInfoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = this.lf.inflate(R.layout.class_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.grid_item_classtext);
			viewHolder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Even positions are blue in groups 0, 2 and so on of four, and odd positions are blue in
		// groups 1, 3 and so on, e.g. 0, 2, 5 and 7 are blue with white text.
		if (((i / 4 % 2 == 0) && (i % 2 == 0))
				|| ((i / 4 % 2 == 1) && (i % 2 == 1))) {
			convertView.setBackgroundColor(Color.parseColor("#37adeb"));
			viewHolder.tvName.setTextColor(Color.parseColor("#ffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.tvName.setTextColor(Color.parseColor("#37adeb"));
		}

		if (i == 0) {
			// The label cell shows only text, resetting views a recycled child cell may have
			// changed.
			viewHolder.ivPhoto.setVisibility(View.GONE);
			viewHolder.tvName.setVisibility(View.VISIBLE);
			viewHolder.tvName.setText(this.firstItemname);
		} else {
			viewHolder.ivPhoto.setVisibility(View.GONE);
			ChildInfo childInfo = childInfoList.get(i - 1);
			if (childInfo != null) {
				// With a photo, the name is hidden and the image shown; without one, the name is
				// shown instead.
				if (!TextUtils.isEmpty(childInfo.getPhoto())) {
					viewHolder.tvName.setVisibility(View.GONE);
					viewHolder.ivPhoto.setVisibility(View.VISIBLE);
					App.initQiniu();
					String childPhoto = childInfo.getPhoto();
					String attach_url;
					// The photo is known to be non-empty here, so only the "http" prefix decides:
					// "a.jpg" becomes domain + "/a.jpg", and a full URL is used as given.
					if (TextUtils.isEmpty(childPhoto)
							|| !childPhoto.startsWith("http")) {
						attach_url = ClassUData.getQiniuDomain() + "/"
								+ childPhoto;
					} else {
						attach_url = childPhoto;
					}
					// No circular option is set, so the photo keeps its own shape, with the
					// default head shown while loading or on failure.
					x.image().bind(
							viewHolder.ivPhoto,
							attach_url,
							new ImageOptions.Builder()
									.setAutoRotate(true)
									.setLoadingDrawableId(
											R.mipmap.childdefaulthead)
									.setFailureDrawableId(
											R.mipmap.childdefaulthead).build());
				} else {
					viewHolder.tvName.setText(childInfo.getName());
					viewHolder.tvName.setVisibility(View.VISIBLE);
					viewHolder.ivPhoto.setVisibility(View.GONE);
				}

			} else {
				// A null entry clears the text; visibility stays as set earlier in this branch.
				viewHolder.tvName.setText(null);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivPhoto;
	}

}
