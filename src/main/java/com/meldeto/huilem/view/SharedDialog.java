/*
 * Shows a full-width dialog at the bottom of the screen with a six-cell grid of share targets, and
 * builds the shared message from the current user and, when a class id is given, that class.
 * showSharedDialog must run first: it loads userName, className, classId and isClassOwner into
 * fields and stores the context that the inner adapter later uses for inflation, ShareAction and
 * system services. A cell click picks a text by whether classId is null and whether the user owns
 * the class. It sends that text through the Umeng ShareAction, an SMS intent or the clipboard,
 * then dismisses the dialog.
 */
package com.meldeto.huilem.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.meldeto.huilem.utils.AndroidUtil;

import java.util.Map;

/**
 * 项目名称：（会了么）android
 * 类描述：分享
 */
public class SharedDialog {
	/**
	 * Created anew on each showSharedDialog call; the adapter's click handlers dismiss whichever
	 * dialog this field holds at click time.
	 */
	private Dialog dialog;
	private GridView gridView;
	private TextView cancel;
	private Context mContext;
	private View view;

	/**
	 * Filled by showSharedDialog; classId is null unless a class id has been passed on this
	 * object, and that null selects the app-only texts in the click handler.
	 */
	private String className, userName, classId;
	/**
	 * Set only when a class id is passed; it decides whether the owner branch adds the teacher
	 * suffix to userName.
	 */
	boolean isClassOwner;
	// 分享图标
	private int[] logo = { R.drawable.share_wechat, R.drawable.share_circle,
			R.drawable.share_qq, R.drawable.share_weibo,
			R.drawable.share_sms, R.drawable.share_lianjie };

	// 分享内容
	private String[] name = { "微信好友", "朋友圈", "QQ", "微博", "短信", "复制链接" };

	/**
	 * classIdd may be null for a plain app share; when non-null, findWithUserByClassId must return
	 * a record, because its name and id are read straight away. The context is later cast to
	 * Activity for ShareAction, so it must be an Activity.
	 */
	public void showSharedDialog(Context context,String classIdd) {
		mContext = context;
		userName = ClassUData.getName();
		if (classIdd != null) {
			ClassInfo classInfo = ClassInfoDao.findWithUserByClassId(classIdd);
			isClassOwner = ClassInfoDao.isOwner(classIdd);
			className = classInfo.getClassName();
			classId = classInfo.getClassId();
		}
		dialog = new Dialog(context, R.style.gt_dialog);
		view = LayoutInflater.from(context).inflate(R.layout.popup_window_view,
				null);
		dialog.setContentView(view);
		gridView = (GridView) dialog.findViewById(R.id.share_gridview);
		gridView.setAdapter(new PopupGridAdapter());
		cancel = (TextView) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The window is anchored at the bottom and given the full screen width from AndroidUtil;
		// the changed params are written back with setAttributes so the width takes effect before
		// show.
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = AndroidUtil.getScreenWidth(mContext); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	/**
	 * Binds the parallel logo and name arrays to grid cells: position i shows logo[i] and name[i]
	 * and, on click, runs case i. The arrays and the cases 0 to 5 must stay in the same order:
	 * WEIXIN, WEIXIN_CIRCLE, QQ, SINA, SMS, clipboard.
	 */
	public class PopupGridAdapter extends BaseAdapter {
		// 分享回调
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

		// 三方登录的回调
		private UMAuthListener umAuthListener = new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action,
								   Map<String, String> data) {
				Toast.makeText(mContext, "Authorize succeed", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(mContext, "Authorize fail", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(mContext, "Authorize cancel", Toast.LENGTH_SHORT)
						.show();
			}
		};

		@Override
		public int getCount() {
			// One cell per entry of name, six in all; logo must have at least as many entries or
			// getView fails on the last positions.
			return name.length;
		}

		@Override
		public Object getItem(int position) {
			return name[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.popup_window_view_item, parent, false);
			} else {
				v = convertView;
			}
			ImageView iv = (ImageView) v.findViewById(R.id.share_iv);
			TextView txt = (TextView) v.findViewById(R.id.share_txt);
			iv.setBackgroundResource(logo[position]);
			txt.setText(name[position]);

			final String appUrl = ClassUData.getAPPURL();

			// 分享图片
			final UMImage image = new UMImage(mContext,
					"http://203.0.113.10/classu_android_share.png");

			//分享音乐
			UMusic musci=new UMusic("http://music.huoxing.com/upload/20130330/1364651263157_1085.mp3");
			musci.setTitle("sdasdasd");
			musci.setThumb(new UMImage(mContext,"http://www.umeng.com/images/pic/social/chart_1.png"));

			//分享视频
			UMVideo umVideo=new UMVideo("http://video.sina.com.cn/p/sports/cba/v/2013-10-22/144463050817.html");

			// The listener captures this position, the image and appUrl as read during this bind.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no class, every target carries a generic app invitation. SINA, SMS and
					// the clipboard get no media or target URL, so the download URL is written
					// into the text itself.
					if (classId == null) {
						switch (position) {
							case 0:
								 new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN).
										 setCallback(umShareListener).
										 withTitle("“会了么”--专注于家校沟通、作业辅导。").
										 withText("分享app：为老师和家长沟通、一起辅导孩子而量身设计。").
										 withMedia(image).
										 withTargetUrl(appUrl).
										 withFollow("会了么").share();
								// The dialog closes as soon as share() returns; the outcome
								// arrives later through umShareListener.
								dialog.dismiss();
								break;
							case 1:
								 new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
										 setCallback(umShareListener).
										 withTitle("“会了么”--专注于家校沟通、作业辅导。").
										 withText("“会了么”--专注于家校沟通、作业辅导。").
										 withMedia(image).
										 withTargetUrl(appUrl).share();
								dialog.dismiss();
								break;
							case 2:
								 new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QQ).
										 setCallback(umShareListener).
										 withTitle("“会了么”--专注于家校沟通、作业辅导。").
										 withText("分享app：为老师和家长沟通、一起辅导孩子而量身设计。").
										 withMedia(image).
										 withTargetUrl(appUrl).share();
								dialog.dismiss();
								break;
							case 3:
								 new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.SINA).
										 setCallback(umShareListener).
										 withText("分享app：" + userName + "分享了“会了么”(家校沟通、作业辅导APP)给您，下载地址：" + appUrl).share();
								dialog.dismiss();
								break;
							case 4:
								// sendSMS opens the system messaging app through a smsto: intent
								// with this text prefilled; the user still sends it.
								sendSMS("分享app：" + userName + "分享了“会了么”(家校沟通、作业辅导APP)给您，下载地址：" + appUrl);
								dialog.dismiss();
								break;
							case 5:
								// Copies the message as plain text with a null label and confirms
								// with a toast, since no other screen opens.
								ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setPrimaryClip(ClipData.newPlainText(null, "分享app：" + userName + "分享了“会了么”(家校沟通、作业辅导APP)给您，下载地址：" + appUrl));
								UiUtil.showToast("已复制到剪切板");
								dialog.dismiss();
								break;
						}
					} else if (classId != null) {
						// Owners get a teacher suffix on their name; the contains check keeps it
						// from doubling, and the change stays in the field for later clicks. For
						// example, a userName of A becomes A老师, and a second click leaves it
						// unchanged.
						if (isClassOwner) {
							if (!userName.contains("老师")) {
								userName += "老师";
							}
							// Invitation texts join name, class id and class name. For example,
							// classId 1024 and className 三年级 give ...邀请您加入1024班(三年级).
							switch (position) {
								case 0:
									// Only this owner WEIXIN share adds withFollow.
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN).
											setCallback(umShareListener).
											withTitle("“会了么”--专注于家校沟通、作业辅导。").
											withText(userName + "邀请您加入" + classId + "班" + "(" + className + ")").
											withMedia(image).
											withTargetUrl(appUrl).
											withFollow("会了么").share();
									dialog.dismiss();
									break;
								case 1:
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
											setCallback(umShareListener).
											withTitle(userName + "邀请您加入" + classId + "班" + "(" + className + ")").
											withText(userName + "邀请您加入" + classId + "班" + "(" + className + ")").
											withMedia(image).
											withTargetUrl(appUrl).share();
									dialog.dismiss();
									break;
								case 2:
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QQ).
											setCallback(umShareListener).
											withTitle("“会了么”--专注于家校沟通、作业辅导。").
											withText(userName + "邀请您加入" + classId + "班" + "(" + className + ")").
											withMedia(image).
											withTargetUrl(appUrl).share();
									dialog.dismiss();
									break;
								case 3:
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.SINA).
											setCallback(umShareListener).
											withText(userName + "在“会了么”中邀请您加入" + classId + "班" + "(" + className + ")" + "，下载地址：" + appUrl).share();
									dialog.dismiss();
									break;
								case 4:
									sendSMS(userName + "在“会了么”中邀请您加入" + classId + "班" + "(" + className + ")" + "，下载地址：" + appUrl);
									dialog.dismiss();
									break;
								case 5:
									ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setPrimaryClip(ClipData.newPlainText(null, userName + "在“会了么”中邀请您加入" + classId + "班" + "(" + className + ")" + "，下载地址：" + appUrl));
									UiUtil.showToast("已复制到剪切板");
									dialog.dismiss();
									break;
							}
						} else {
							// Non-owners share the same texts as owners, without the suffix and
							// without withFollow on WEIXIN. The QQ text differs: it names the
							// class first and gives the id as a class number.
							switch (position) {
								case 0:
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN).
											setCallback(umShareListener).
											withTitle("“会了么”--专注于家校沟通、作业辅导。").
											withText(userName + "邀请您加入" + classId + "班" + "(" + className + ")").
											withMedia(image).
											withTargetUrl(appUrl).share();
									dialog.dismiss();
									break;
								case 1:
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
											setCallback(umShareListener).
											withTitle(userName + "邀请您加入" + classId + "班" + "(" + className + ")").
											withText(userName + "邀请您加入" + classId + "班" + "(" + className + ")").
											withMedia(image).
											withTargetUrl(appUrl).share();
									dialog.dismiss();
									break;
								case 2:
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.QQ).
											setCallback(umShareListener).
											withTitle("“会了么”--专注于家校沟通、作业辅导。").
											withText(userName + "邀请您加入" + className + "班，班级编号：" + classId).
											withMedia(image).
											withTargetUrl(appUrl).share();
									dialog.dismiss();
									break;
								case 3:
									new ShareAction((Activity) mContext).setPlatform(SHARE_MEDIA.SINA).
											setCallback(umShareListener).
											withText(userName + "在“会了么”中邀请您加入" + classId + "班" + "(" + className + ")" + "，下载地址：" + appUrl).share();
									dialog.dismiss();
									break;
								case 4:
									sendSMS(userName + "在“会了么”中邀请您加入" + classId + "班" + "(" + className + ")" + "，下载地址：" + appUrl);
									dialog.dismiss();
									break;
								case 5:
									ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setPrimaryClip(ClipData.newPlainText(null, userName + "在“会了么”中邀请您加入" + classId + "班" + "(" + className + ")" + "，下载地址：" + appUrl));
									UiUtil.showToast("已复制到剪切板");
									dialog.dismiss();
									break;
							}
						}
					}
				}
			});
			return v;
		}

		/**
		 * 调用系统短信发送
		 * 
		 * @param smsBody 短信内容
		 */
		private void sendSMS(String smsBody) {
			// 创建URI
			Uri smsToUri = Uri.parse("smsto:");
			// 创建Intent
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			// 设置短信内容
			intent.putExtra("sms_body", smsBody);
			// 启动
			mContext.startActivity(intent);
		}
	}
}
