/*
 * Binds a list of ChildInfo records to rows that show a name and an avatar, and maps between list
 * positions and first-letter character codes for fast-scroll indexing. getView inflates or reuses
 * a row, sets the name, resolves the photo into a full URL and loads it through xUtils with the
 * inherited optionsCircle. getPositionForSection and getSectionForPosition both read each record's
 * getLetter value, so every letter must be non-empty.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.ChildInfo;

import java.util.List;

import org.xutils.x;

public class ChildrenAdapter extends ClassuAdapter implements SectionIndexer
{
	private List<ChildInfo> childInfos;
	private LayoutInflater lf;
	private Context mContext;

	public ChildrenAdapter(Context context, List<ChildInfo> infos) {
		mContext = context;
		childInfos = infos;
		lf = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return childInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return childInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = lf.inflate(R.layout.children_item, null);
		}
		// Views are looked up on every bind; no holder is stored in the tag.
		ImageView ivChildHead = (ImageView) convertView.findViewById(R.id.iv_child_head);
		TextView title = (TextView) convertView.findViewById(R.id.tv_child_name);

		ChildInfo childInfo = childInfos.get(position);

		title.setText(childInfo.getName());
		App.initQiniu();
		// 相对路径的头像拼接七牛域名
		String url = null;
		// A photo that already starts with "http" is used as is; anything else gets the domain and
		// a slash in front, e.g. "a/b.jpg" becomes domain + "/a/b.jpg", and an empty photo becomes
		// domain + "/".
		if(!TextUtils.isEmpty(childInfo.getPhoto()) && childInfo.getPhoto().startsWith("http")){
			url = childInfo.getPhoto();
		}else{
			url = ClassUData.getQiniuDomain() + "/" + childInfo.getPhoto();
		}
		x.image().bind(ivChildHead, url, optionsCircle);
		return convertView;
	}
	
	@Override
	public Object[] getSections() {
		// Returning null means the indexer supplies no section labels, only the position and
		// section mappings below.
		return null;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan that upper-cases each letter's first char and compares its code with
		// section, e.g. section 65 matches a letter "a..." or "A..."; returns the first match, or
		// -1 when no row starts with that letter.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = childInfos.get(i).getLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first char code without upper-casing, e.g. a letter "b" gives 98.
		return childInfos.get(position).getLetter().charAt(0);
	}
	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
