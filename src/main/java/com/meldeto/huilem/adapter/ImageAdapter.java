/*
 * Supplies image cells to a nine-grid layout from a list of Attaches. Each cell is capped at a
 * third of the screen width and shows the local file when its path exists, otherwise a remote URL,
 * loaded through xUtils with the options inherited from ClassuAdapter. getView takes only a
 * position and a recycled view, the signature NineGridAdapter asks for.
 */
package com.meldeto.huilem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.NineGridAdapter;

import java.io.File;
import java.util.List;

import org.xutils.x;

public class ImageAdapter extends ClassuAdapter implements NineGridAdapter
{
	private List<Attaches> imageInfos;
	private LayoutInflater lf;
	private Context mContext;

	public ImageAdapter(Context context, List<Attaches> infos) {
		mContext = context;
		lf = LayoutInflater.from(context);
		imageInfos = infos;
	}

	@Override
	public int getCount() {
		return imageInfos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView) {
		ImageView imageView = null;

		if (convertView == null) {
			// The layout root itself must be an ImageView for this cast and the one on the
			// recycled view to work.
			imageView = (ImageView) lf.inflate(R.layout.image_item, null);
		}else {
			imageView = (ImageView) convertView;
		}

		ImageView iv_image = (ImageView) imageView.findViewById(R.id.iv_image_info);
		iv_image.getWidth();
		// Caps the image at a third of the screen, e.g. a 1080 px wide screen gives a 360 px
		// maximum height and width.
		int width = AndroidUtil.getScreenWidth(mContext)/3;
		iv_image.setMaxHeight(width);
		iv_image.setMaxWidth(width);

		Attaches imageInfo = imageInfos.get(position);

		String attach_url = imageInfo.getLocalPath();

		// 本地文件存在时优先加载本地图片
		if(!TextUtils.isEmpty(attach_url) && new File(attach_url).exists())
		{
			x.image().bind(iv_image, attach_url, options);
		}
		else
		{
			App.initQiniu();

			String url = null;
			// A URL not starting with "http" gets the domain and a slash in front, e.g. "x.jpg"
			// becomes domain + "/x.jpg".
			if(TextUtils.isEmpty(imageInfo.getUrl()) || !imageInfo.getUrl().startsWith("http")) {
				url = ClassUData.getQiniuDomain() + "/" + imageInfo.getUrl();
			}else{
				url = imageInfo.getUrl();
			}

			x.image().bind(iv_image, url, options);
		}
		return imageView;
	}

}
