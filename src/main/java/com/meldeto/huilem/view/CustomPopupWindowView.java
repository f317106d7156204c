/*
 * Shows a full-width sharing popup with a six-cell grid of share targets, and sends an
 * app-download or class-invite message through the chosen target. The constructor reads the user
 * name and, when a class id is given, loads the class record and ownership, then inflates the
 * layout and wires three ways to dismiss: the cancel text, a tap above the content, and the back
 * key. PopupGridAdapter binds each cell from the parallel name and logo arrays by position. A cell
 * click picks its text by whether classId is null and whether the user owns the class. It then
 * shares through the Umeng ShareAction, opens the SMS app, or copies to the clipboard, and
 * dismisses. The context is cast to Activity for sharing, so a non-Activity context fails with
 * ClassCastException on the Umeng share cells.
 */
package com.meldeto.huilem.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.db.ClassInfo;

import java.util.Map;

public class CustomPopupWindowView extends PopupWindow
{
	private View view;
	private GridView gridView;
	private Context context;
	private TextView cancel;
	
	/**
	 * Cell labels, indexed by grid position: WeChat friend, Moments, QQ, Weibo, SMS, copy link.
	 * getCount uses this length, and the click switches rely on cases 0 to 5 matching this order.
	 */
	private String[] name = {"微信好友", "朋友圈", "QQ", "微博", "短信", "复制链接"};
	
	/**
	 * Icons parallel to name, so both arrays must keep the same length and order. A shorter logo
	 * array would throw ArrayIndexOutOfBoundsException in getView.
	 */
	private int[] logo = {R.drawable.share_wechat, R.drawable.share_circle, R.drawable.share_qq, 
			R.drawable.share_weibo, R.drawable.share_sms, R.drawable.share_lianjie};
	
	/**
	 * Holds the display name with "老师" removed, so the owner messages can append it once. When
	 * classId is null, isClassOwner stays false and className stays null.
	 */
	String userName;
	boolean isClassOwner;
	String className;
	String classId;
	
	public CustomPopupWindowView(final Context context,String classId)
    {
        this.context = context;
        
        // replace strips every occurrence of "老师", not only a trailing one.
        userName = ClassUData.getName().replace("老师", "");
        // With a null classId, the class fields keep their defaults, and clicks take the generic
        // app-promotion branch.
        if(classId != null){
        	ClassInfo classInfo = ClassInfoDao.findWithUserByClassId(classId);
        	isClassOwner = ClassInfoDao.isOwner(classId);
        	// The "班" is stripped because the messages append it again. For example, "三年二班"
        	// becomes "三年二", and the text then reads "...加入三年二班".
        	className = classInfo.getClassName().replace("班", "");
        	// The id stored is the one from the loaded record, not the constructor argument.
        	this.classId = classInfo.getClassId();
        }

        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the size is set explicitly through setWidth and setHeight
        // below.
        view = inflater.inflate(R.layout.popup_window_view, null);
        gridView = (GridView)view.findViewById(R.id.share_gridview);
        cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        setContentView(view);
 
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup window takes touch and key input, which the back-key listener
        // below depends on.
        setFocusable(true);
        
        setAnimationStyle(R.style.popWindow_animation);

        // Dismisses when a finger lifts above the top of the inner content layout. Both values are
        // measured in the root view's coordinates: with the content top at 400, a lift at y=150
        // dismisses and a lift at y=500 does not. Returning true consumes every touch on the root.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
            	
                // 判断是否点击到具体区域
                int height = view.findViewById(R.id.popup_window_view_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                    	dismiss();
                    }
                }             
               return true;
            }
        });
        
        // 设置grid view
        PopupGridAdapter adapter = new PopupGridAdapter();
		gridView.setAdapter(adapter);

        // Needed so the root view can hold focus in touch mode and receive the back key.
        this.view.setFocusableInTouchMode(true);  
        this.view.setOnKeyListener(new View.OnKeyListener()
        {

           public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // The back key dismisses and is consumed. Any other key returns false and passes
                // on.
                switch (keyCode)
                {
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        return true;
                }
                return false;
            }
        });
    }
	
	/**
	 * Supplies the six share cells and attaches each cell's click behaviour when the cell is
	 * bound.
	 */
	class PopupGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return name.length;
		}

		@Override
		public Object getItem(int position) {
			return name[position];
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the position, because the item set is fixed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, but the icon, label and click listener are always
			// rebound, so a reused cell never keeps a stale position.
			View v = convertView;
			if (convertView == null) {
				v = LayoutInflater.from(context).inflate(R.layout.popup_window_view_item, parent, false);
			}
			
			ImageView iv = (ImageView) v.findViewById(R.id.share_iv);
			TextView txt = (TextView) v.findViewById(R.id.share_txt);
			iv.setBackgroundResource(logo[position]);
			txt.setText(name[position]);
			// Read on every bind, so a share uses the app URL current when the cell was last
			// bound.
			final String appUrl = ClassUData.getAPPURL();
			// The thumbnail attached as media to the WeChat, Moments and QQ shares.
			final UMImage image = new UMImage(context,"http://203.0.113.10/classu_android_share.png");
			UMusic music = new UMusic("http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
			music.setTitle("sdasdasd");
			UMImage umImage = new UMImage(context, "http://www.umeng.com/images/pic/social/chart_1.png");
			music.setThumb(umImage);
			UMVideo video = new UMVideo("http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");
			// Position is captured as final. The outer branch picks generic text when there is no
			// class, and invite text otherwise.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(classId == null){
						switch (position) {
						case 0:
							// Each share() call is followed at once by dismiss(). The result
							// arrives later through umShareListener as a toast.
							new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.WEIXIN)
							.setCallback(umShareListener)//回调监听器
							.withTitle("“超级老师”--专注于家校沟通")
							.withText("为家校沟通量身设计，安全、高效、强大但不多余")
							.withMedia(image)
							.withTargetUrl(appUrl)
							.withFollow("超级老师").share();
							CustomPopupWindowView.this.dismiss();
							break;
						case 1:
							new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.setCallback(umShareListener)//回调监听器
							.withTitle("“超级老师”--专注于家校沟通")
							.withText("“超级老师”--专注于家校沟通")
							.withMedia(image)
							.withTargetUrl(appUrl).share();
							CustomPopupWindowView.this.dismiss();
							break;
						case 2:
							new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.QQ)
							.setCallback(umShareListener)//回调监听器
							.withTitle("超级老师")
							.withText("为家校沟通量身设计，安全、高效、强大但不多余")
							.withMedia(image)
							.withTargetUrl(appUrl).share();
							CustomPopupWindowView.this.dismiss();
							break;
						case 3:
							// Weibo gets text only, with the download URL embedded in the text
							// instead of passed as a target URL or media.
							new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.SINA)
							.setCallback(umShareListener)//回调监听器
							.withText("分享一个家校沟通软件给您，“超级老师”下载地址：" + appUrl).share();
							CustomPopupWindowView.this.dismiss();
							break;
						case 4:
							// SMS and clipboard reuse the same text as Weibo, since neither has a
							// separate title or link field.
							sendSMS("分享一个家校沟通软件给您，“超级老师”下载地址：" + appUrl);
							CustomPopupWindowView.this.dismiss();
							break;
						case 5:
							//获取剪贴板管理器：
							ClipboardManager cmb = (ClipboardManager) CustomPopupWindowView.this.context.getSystemService(Context.CLIPBOARD_SERVICE); 
							cmb.setPrimaryClip(ClipData.newPlainText(null,"分享一个家校沟通软件给您，“超级老师”下载地址：" + appUrl));
							UiUtil.showToast("已复制到剪切板");
							CustomPopupWindowView.this.dismiss();
							break;
						default:
							break;
						}
					
					}else if(classId != null){
						// Owner messages read as userName + "老师", whereas member messages use
						// userName alone. For example, an owner named A inviting to "三年二" with id
						// 1001 sends "A老师邀请您加入三年二班，班级编号：1001".
						if(isClassOwner){
							switch (position) {
							case 0:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(umShareListener)//回调监听器
								.withTitle("“超级老师”--专注于家校沟通")
								.withText(userName + "老师邀请您加入" + className + "班，班级编号：" + classId)
								.withMedia(image)
								.withTargetUrl(appUrl)
								.withFollow("超级老师").share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 1:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(umShareListener)//回调监听器
								.withTitle(userName + "老师邀请您加入" + className + "班，班级编号：" + classId)
								.withText(userName + "老师邀请您加入" + className + "班，班级编号：" + classId)
								.withMedia(image)
								.withTargetUrl(appUrl).share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 2:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.QQ)
								.setCallback(umShareListener)//回调监听器
								.withTitle("超级老师")
								.withText(userName + "老师邀请您加入" + className + "班，班级编号：" + classId)
								.withMedia(image)
								.withTargetUrl(appUrl).share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 3:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.SINA)
								.setCallback(umShareListener)//回调监听器
								.withText(userName + "老师在“超级老师”中邀请你加入"+className+"班，班级编号："+classId+"，“超级老师”下载地址："+appUrl).share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 4:
								sendSMS(userName + "老师在“超级老师”中邀请你加入"+className+"班，班级编号："+classId+"，“超级老师”下载地址："+appUrl);
								CustomPopupWindowView.this.dismiss();
								break;
							case 5:
								//获取剪贴板管理器：
								ClipboardManager cmb = (ClipboardManager) CustomPopupWindowView.this.context.getSystemService(Context.CLIPBOARD_SERVICE); 
								cmb.setPrimaryClip(ClipData.newPlainText(null,userName + "老师在“超级老师”中邀请你加入"+className+"班，班级编号："+classId+"，“超级老师”下载地址："+appUrl));
								UiUtil.showToast("已复制到剪切板");
								CustomPopupWindowView.this.dismiss();
								break;
							default:
								break;
							}
							
						}else{
							switch (position) {
							case 0:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(umShareListener)//回调监听器
								.withTitle("“超级老师”--专注于家校沟通 ")
								.withText(userName + "邀请您加入" + className + "班，班级编号：" + classId)
								.withMedia(image)
								.withTargetUrl(appUrl)
								.share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 1:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(umShareListener)//回调监听器
								.withTitle(userName + "邀请您加入" + className + "班，班级编号：" + classId)
								.withText(userName + "邀请您加入" + className + "班，班级编号：" + classId)
								.withMedia(image)
								.withTargetUrl(appUrl).share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 2:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.QQ)
								.setCallback(umShareListener)//回调监听器
								.withTitle("“超级老师”--专注于家校沟通")
								.withText(userName + "邀请您加入" + className + "班，班级编号：" + classId)
								.withMedia(image)
								.withTargetUrl(appUrl).share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 3:
								new ShareAction((Activity) CustomPopupWindowView.this.context).setPlatform(SHARE_MEDIA.SINA)
								.setCallback(umShareListener)//回调监听器
								.withText(userName + "在“超级老师”中邀请你加入"+className+"班，班级编号："+classId+"，“超级老师”下载地址："+appUrl).share();
								CustomPopupWindowView.this.dismiss();
								break;
							case 4:
								sendSMS(userName + "在“超级老师”中邀请你加入"+className+"班，班级编号："+classId+"，“超级老师”下载地址："+appUrl);
								CustomPopupWindowView.this.dismiss();
								break;
							case 5:
								//获取剪贴板管理器：
								ClipboardManager cmb = (ClipboardManager) CustomPopupWindowView.this.context.getSystemService(Context.CLIPBOARD_SERVICE); 
								cmb.setPrimaryClip(ClipData.newPlainText(null,userName + "在“超级老师”中邀请你加入"+className+"班，班级编号："+classId+"，“超级老师”下载地址："+appUrl));
								UiUtil.showToast("已复制到剪切板");
								CustomPopupWindowView.this.dismiss();
								break;
							default:
								break;
							}
						}
					}
				}
			});
			return v;
		}
		
	    /**
	     * Shared by every ShareAction here; it only reports success, failure or cancel as a toast.
	     */
	    private UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				UiUtil.showToast("分享成功");
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				UiUtil.showToast("分享失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				UiUtil.showToast("分享取消");
			}
		};
		/**
		 * Reports authorization outcomes as short English toasts through the popup's context.
		 */
		private UMAuthListener umAuthListener = new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				Toast.makeText(context, "Authorize succeed", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(context, "Authorize fail", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(context, "Authorize cancel", Toast.LENGTH_SHORT).show();
			}
		};
	    
	    /**
	     * Opens the messaging app through an ACTION_VIEW intent with the body prefilled in the
	     * sms_body extra. The "smsto:" URI carries no number, so the user picks the recipient.
	     */
	    private void sendSMS(String smsBody) {
	    	Uri smsUri = Uri.parse("smsto:");
	    	Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
	    	intent.putExtra("sms_body", smsBody);
	    	intent.setType("vnd.android-dir/mms-sms");
	    	context.startActivity(intent);
	    }
	}
}
