/*
 * Feeds a grid of class names headed by one extra cell whose label is passed in, with cells
 * coloured in an alternating blue and white pattern. Position 0 is that extra cell, and position i
 * maps to class i - 1.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.db.ClassInfo;

import java.util.List;

public class QuickPhotoClassAdapter extends BaseAdapter {

	private List<ClassInfo> classInfoList;
	private LayoutInflater lf;
	private String firstItemname;

	public QuickPhotoClassAdapter(Context context,List<ClassInfo> classInfos,String firstItemName) {
		this.classInfoList = classInfos;
		this.lf = LayoutInflater.from(context);
		this.firstItemname = firstItemName;

	}

	@Override
	public int getCount() {
		// One extra cell for the leading label, e.g. three classes give four cells.
		return classInfoList.size() + 1;
	}

	@Override
	public ClassInfo getItem(int i) {
		return classInfoList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup)
	{
		ViewHolder viewHolder;
		if (null == convertView)
		{
			convertView = this.lf.inflate(R.layout.class_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.grid_item_classtext);
			viewHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Within each run of four positions the blue slots swap between even and odd. Positions 0,
		// 2, 5 and 7 are blue with white text, while 1, 3, 4 and 6 are white with blue text; the
		// pattern repeats every eight positions.
		if (((i / 4 % 2 == 0) && (i % 2 == 0))
				|| ((i / 4 % 2 == 1) && (i % 2 == 1))) {
			convertView.setBackgroundColor(Color.parseColor("#37adeb"));
			viewHolder.tvName.setTextColor(Color.parseColor("#ffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			viewHolder.tvName.setTextColor(Color.parseColor("#37adeb"));
		}
		// The photo view is hidden on every bind; only the name is shown.
		viewHolder.ivPhoto.setVisibility(View.GONE);
		if (i == 0) {
			viewHolder.tvName.setText(this.firstItemname);
		}
		else
		{
			ClassInfo classInfo = classInfoList.get(i - 1);
			if (classInfo != null) {
				viewHolder.tvName.setText(classInfo.getClassName());
			} else {
				// A null entry clears the text so a recycled cell does not keep an old name.
				viewHolder.tvName.setText(null);
			}
		}
		return convertView;
	}

	class ViewHolder
	{
		TextView tvName;
		ImageView ivPhoto;
	}
}
