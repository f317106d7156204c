/*
 * Lists notifications, each row showing the class name, the content rendered from HTML and the
 * creation time; rows reuse a holder kept in the view tag.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.db.Notify;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {
	 /**
	  * Shared with the caller and read directly by getCount and getView, so changes to it show on
	  * the next redraw.
	  */
	 private List<Notify> notifies;
	 private Context context;
	 
	 
	 
	 public NotifyAdapter(Context context, List<Notify> notifies) {
		this.notifies = notifies;
		this.context = context;
	}

	@Override
	public int getCount() {
		return notifies.size();
	}

	@Override
	public Object getItem(int position) {
		return notifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotifyViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_noti, null);
			holder = new NotifyViewHolder();
			holder.tvClassName = (TextView) convertView.findViewById(R.id.tv_classname);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvCtime = (TextView) convertView.findViewById(R.id.tv_ctime);
			convertView.setTag(holder);
		} else {
			holder = (NotifyViewHolder) convertView.getTag();
		}
		Notify noti = notifies.get(position);
		holder.tvClassName.setText(noti.getClass_name());
		// Html.fromHtml turns markup in the content into styled text, so tags are rendered rather
		// than shown literally.
		holder.tvContent.setText(Html.fromHtml(noti.getContent()));
		holder.tvCtime.setText(noti.getCtime());
		return convertView;
	}

	 class NotifyViewHolder {
		 private TextView tvClassName;
		 private TextView tvContent;
		 private TextView tvCtime;
	 }
}
