/*
 * Turns remote image URLs into local file paths under PathUtil's image directory, giving
 * thumbnails a "th" prefix. It also sizes an ImageView's existing layout params so that an
 * attachment fits a box derived from the screen height. Dimensions that are missing, unparsable or
 * zero fall back to a square box.
 */
package com.meldeto.huilem.utils;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldeto.huilem.domain.db.Attaches;

/**
 *  图片工具类
 */
public class ImageUtils {
	//根据远程地址得到本地图片路径
	public static String getImagePath(String remoteUrl){
		// The file name is the text after the last '/'. For ".../a/b.jpg" that is "b.jpg". A URL
		// with no '/' gives index 0 and keeps the whole string.
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, 
				remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		LogUtil.d("msg", "image path:" + path);

		return path;
	} 
	
	//根据远程地址得到本地缩略图路径
	public static String getThumbnailImagePath(String thumbRemoteUrl){
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") +1, 
				thumbRemoteUrl.length());
		// The "th" prefix stops a thumbnail from overwriting the full image with the same name,
		// e.g. "b.jpg" becomes "thb.jpg".
		String path =  PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        LogUtil.d("msg", "thum image path:" + path);

        return path;
	}

    /**
     * 设置图片的大小
     * @param ivContent
     * @param attaches
     */
    public static void setWidthHeight(Context mContext, ImageView ivContent, Attaches attaches,boolean isRect){
        //获得LayoutParams
        ViewGroup.LayoutParams layoutParams = ivContent.getLayoutParams();
        // The box side is screenHeight/2*5/8.0f-100. For 1920: 1920/2 = 960 in integer math, 960*5
        // = 4800, 4800/8.0 = 600.0, minus 100 gives 500.0 px.
        int screenHeight = AndroidUtil.getScreenHeight(mContext);
//        保留余量
        float maxPic = screenHeight/2*5/8.0f-100;
        //宽高相等的情况
        if (isRect){
            layoutParams.width = (int) maxPic;
            layoutParams.height = (int) maxPic;
        }else {//根据图片真实大小,设置图片显示的大小
            String pic_height = attaches.getPic_height();
            String pic_width = attaches.getPic_width();
//        宽高为零,做兼容处理
            int     h = 0;
            int     w = 0;
            if(!TextUtils.isEmpty(pic_height)&&!TextUtils.isEmpty(pic_width)){
                try {
                    h = Integer.parseInt(pic_height);
                    w = Integer.parseInt(pic_width);
                } catch (Exception e) {
                    Log.e("sdfsdf","",e);
                }
            }
            // A zero or unparsed side keeps the square box, which also avoids dividing by zero
            // below.
            if(h==0||w==0){
                layoutParams.width = (int) maxPic;
                layoutParams.height = (int) maxPic;
            }else {
                float width;
                float height;
                // The longer side is set to maxPic and the other is scaled to keep the aspect
                // ratio. Example: h=1000, w=500, maxPic=500 gives x=2, width=250, height=500.
                if(h>w){
                    float x = (float) h / maxPic;
                    width = (float) w /x;
                    height = maxPic;
                }else {
                    float x = (float) w / maxPic;
                    height = (float) h / x;
                    width = maxPic;
                }
                layoutParams.width = (int) width;
                layoutParams.height = (int) height;
            }
        }
    }


    /**
     * 设置图片的大小
     * @param ivContent
     * @param attaches
     */
    public static void setWidthHeight(Context mContext, ImageView ivContent, Attaches attaches){
        // Defaults to the aspect-preserving, non-square sizing.
        setWidthHeight(mContext,ivContent, attaches,false);
    }
}
