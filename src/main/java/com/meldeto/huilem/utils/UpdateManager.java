/*
 * Checks a remote endpoint for a newer app version and, when one is offered, downloads the APK and
 * starts the system installer. showNoticeDialog must run first, because it stores the context and
 * target file name in static fields that every later step reads. A forced update shows a
 * full-screen popup with a progress bar. An optional update shows a dialog at most once per
 * calendar day and reports progress in notification 1. Worker threads only post message codes to
 * the static handler, which updates the UI and installs once the download finishes.
 */
package com.meldeto.huilem.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.event.ExitEvent;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds all update state in static fields, so only one update flow is expected at a time; the
 * broadcast receiver side only clears the failure notification.
 */
public class UpdateManager extends BroadcastReceiver {
	// 下载中
	private static final int DOWNLOADING = 1;
	// 下载完成
	private static final int DOWNLOADED = 2;
	// 下载失败
	private static final int DOWNLOAD_FAILED = 3;
	/**
	 * Codes for the forced flow, which drive the popup's progress bar instead of the notification.
	 */
	private static final int FORCE_DOWNLOADING = 4;
	private static final int FORCE_DOWNLOADED = 5;
	private static final int FORCE_DOWNLOAD_FAILED = 6;

	// 保存apk信息的路径
	private static final String savePath = PathUtil.getInstance().getDownLoadPath().getPath()+"/";
	// 保存apk的文件名
	private static String saveFileName = savePath + "classu.apk";
	// 下载进度百分比
	private static int progress;

	/**
	 * Broadcast action sent when the failed-download notification is tapped; onReceive cancels
	 * notification 1 when it arrives.
	 */
	private static final String CLEAR_UPDATENOTI_ACTION = "util.UpdateManager.CLEAR_UPDATENOTI_ACTION";

	/**
	 * Set by showNoticeDialog and onReceive; the handler, the download dialog and the popup
	 * constructor all read it.
	 */
	private static Context mContext;

	private static NotificationManager mNotificationManager;

	private static NotificationCompat.Builder mBuilder;

	/**
	 * Root of the inflated popup layout; the popup constructor assigns it, and showNoticeDialog
	 * then looks up the bar, text and button inside it.
	 */
	private static View view;

	private static ProgressBar updatebar;

	private static TextView updatetv;
	private static Button updatebtn;

	private static ForceUpdatePopupWindow popupWindow;

	private static Notification notification;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that loads
	 * this class. Download threads post codes here, which keeps all view and notification updates
	 * on that thread.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				// Progress is a 0–100 percentage written by the download thread just before it
				// posts this code.
				mBuilder.setProgress(100, progress, false);
				mBuilder.setContentText("会了么客户端已下载了" + progress + "%");
				mNotificationManager.notify(1, mBuilder.build());
				break;
			case DOWNLOADED:
				// Removes the progress notification before handing the file to the installer.
				cancelUpdateDialog(mContext, 1);
				installAPK();
				break;
			case DOWNLOAD_FAILED:
				// 下载异常 toast message
				UiUtil.showToast("下载失败，请检查网络");
				// Tapping the failure notification broadcasts CLEAR_UPDATENOTI_ACTION back to this
				// receiver, which cancels notification 1.
				final Intent cancelIntent = new Intent();
				cancelIntent.setAction(CLEAR_UPDATENOTI_ACTION);
				final PendingIntent cancelPendingIntent = PendingIntent
						.getBroadcast(mContext, 0, cancelIntent, 0);
				// Replaces the shared builder, so the failure notice drops the progress bar and
				// reuses id 1 in place of the progress notice.
				mBuilder = new NotificationCompat.Builder(mContext)

				.setSmallIcon(R.mipmap.noti_icon)
						.setLargeIcon(
								BitmapFactory.decodeResource(
										mContext.getResources(),
										R.mipmap.noti_icon))
						.setContentTitle("下载失败，请检查网络");
				mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
				// 将AutoCancel设为true后，当你点击通知栏的notification后，它会自动被取消消失,不设置的话点击消息后也不清除，但可以滑动删除
				mBuilder.setContentIntent(cancelPendingIntent);
				mBuilder.setAutoCancel(true);// 点击后取消

				mNotificationManager.notify(1, mBuilder.build());
				break;
			case FORCE_DOWNLOADING:
				updatebar.setProgress(progress);
				break;
			case FORCE_DOWNLOADED:
				installAPK();
				popupWindow.dismiss();
				break;
			case FORCE_DOWNLOAD_FAILED:
				UiUtil.showToast("下载失败，请检查网络");
				// Re-enables the button that was disabled when the forced download started, so the
				// user can retry.
				updatebtn.setClickable(true);
				updatebar.setProgress(0);
			default:
				break;
			}
		};
	};

	public static void showNoticeDialog(Context context) {
		mContext = context;

		String verName= AndroidUtil.getVerName(mContext);
		// Uses the configured server host when one is set, otherwise a fixed fallback host and
		// port.
		String host = RequestServerData.server() != null ? RequestServerData.httpHost() : "download.appvendor.example:8080";
		RequestParams params= new RequestParams("http://" + host + "/apps/android/android_version?ver=1.0&current_ver=V"+verName);
		x.http().get(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Every key read here must be present, or getString throws JSONException and
					// the catch below skips the update entirely; this includes uploadTime, whose
					// value is discarded.
					String upgrade = jsonObject.getString("upgrade");
					String force = jsonObject.getString("force");
					// The hash field supplies the text shown to the user in both the popup and the
					// dialog.
					String details = jsonObject.getString("hash");
					jsonObject.getString("uploadTime");
					final String url = jsonObject.getString("url");
					final String version = jsonObject.getString("version");
					// Size arrives as a string and is compared later with the local file length to
					// decide whether a fresh download is needed.
					final int size = Integer.parseInt(jsonObject.getString("size"));

					if (upgrade.equals("Y")) {
						// Names the local file after the last URL segment, for example a URL
						// ending in files/app-2.apk saves to savePath plus app-2.apk. The download
						// and install methods both use this name.
						saveFileName = savePath
								+ url.substring(url.lastIndexOf("/") + 1);

						final File apkfile = new File(saveFileName);
						if (force.equals("Y")) {
							// The popup constructor assigns view, so this must come before the
							// findViewById calls below. The context must be an Activity, or the
							// cast throws.
							popupWindow = new ForceUpdatePopupWindow();
							popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
									0);
							updatebar = (ProgressBar) view
									.findViewById(R.id.update_bar);
							updatetv = (TextView) view
									.findViewById(R.id.update_tv);
							updatebtn = (Button) view
									.findViewById(R.id.update_btn);
							updatetv.setText(details);
							updatebtn
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// A file whose length equals the advertised size is
											// installed directly; any other length is deleted and
											// downloaded again.
											if (apkfile.exists()) {
												if (apkfile.length() == size) {
													Intent i = new Intent(
															Intent.ACTION_VIEW);
													i.setDataAndType(
															Uri.parse("file://"
																	+ apkfile.getPath()),
															"application/vnd.android.package-archive");
													mContext.startActivity(i);
													android.os.Process
															.killProcess(android.os.Process
																	.myPid());
												} else {
													apkfile.delete();

													downloadAPKForced(url);
													// Disabling the button blocks a second download
													// thread from starting while one is running.
													updatebtn
															.setClickable(false);
												}

											} else {
												downloadAPKForced(url);
												updatebtn.setClickable(false);
											}
										}
									});
						} else {
							  // Shows the optional dialog at most once per day: the stored date is
							  // compared with today's and rewritten after the dialog is shown. The
							  // default value never matches a formatted date, so the first check
							  // always shows the dialog.
							  SharedPreferences pref =App.mContext.getSharedPreferences("xiv", Context.MODE_PRIVATE);
					          String date=getNowDate();
					          String neededDate = pref.getString("upgradeChecked", "haha");
					          if (!neededDate.equals(date)) {
									AlertDialog mDownLoadDialog = new AlertDialog.Builder(
											mContext)
											.setTitle("发现新版本:"+version)
											.setMessage(details)
											.setPositiveButton(
													"现在更新",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
															if (apkfile.exists()) {
																if (apkfile.length() == size) {
																	Intent i = new Intent(
																			Intent.ACTION_VIEW);
																	i.setDataAndType(
																			Uri.parse("file://"
																					+ apkfile.getPath()),
																			"application/vnd.android.package-archive");
																	mContext.startActivity(i);
																	android.os.Process
																			.killProcess(android.os.Process
																					.myPid());
																} else {
																	apkfile.delete();
																	showDownloadDialog(url);
																}
															} else {
																showDownloadDialog(url);
															}
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
														}
													}).create();
									// Only the buttons close the dialog; button colours can be set
									// only after show() creates them.
									mDownLoadDialog.setCanceledOnTouchOutside(false);
									mDownLoadDialog.show();
									mDownLoadDialog.getButton(
											DialogInterface.BUTTON_NEGATIVE)
											.setTextColor(mContext.getResources().getColor(R.color.blue_main));
									mDownLoadDialog.getButton(
											DialogInterface.BUTTON_NEGATIVE).setTextSize(
											18);
									mDownLoadDialog.getButton(
											DialogInterface.BUTTON_POSITIVE)
											.setTextColor(mContext.getResources().getColor(R.color.blue_main));
									mDownLoadDialog.getButton(
											DialogInterface.BUTTON_POSITIVE).setTextSize(
											18);
					          pref.edit().putString("upgradeChecked",date).apply();
					          }
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}
			@Override
			public void onCancelled(CancelledException cex) {

			}
			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Creates the notification manager lazily, posts notification 1 with a title only, then starts
	 * the download thread.
	 */
	public static void showDownloadDialog(String url) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// 设置参数
		mBuilder = new NotificationCompat.Builder(mContext)

		.setSmallIcon(R.mipmap.noti_icon)
				.setLargeIcon(
						BitmapFactory.decodeResource(mContext.getResources(),
								R.mipmap.noti_icon)).setContentTitle("正在更新客户端...");

		// 在通知栏显示
		mNotificationManager.notify(1, mBuilder.build());
		downloadAPK(url);
	}

	/**
	 * Runs on a new thread and streams the response into saveFileName in blocks of up to 1 MiB. It
	 * posts progress after each read and posts DOWNLOADED when read returns 0 or less.
	 */
	public static void downloadAPK(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL apkUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) apkUrl
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					byte[] buf = new byte[1024 * 1024];

					while (true) {
						int numread = is.read(buf);
						count += numread;
						// Percentage of the reported content length; for example, 524288 bytes
						// read of 2097152 gives 25.
						progress = (int) (((float) count / length) * 100);
						// 下载中
						try {
							// The 300 ms pause between reads limits how often the notification is
							// reposted.
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mHandler.sendEmptyMessage(DOWNLOADING);
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOADED);
							break;
						}
						fos.write(buf, 0, numread);
					}
					// 下载完成
					fos.close();
					is.close();
				} catch (Exception e) {
					// On any error the partial file is deleted, so the next attempt goes through
					// the size check and downloads again.
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					File apkfile = new File(saveFileName);
					if (apkfile.exists()) {
						apkfile.delete();
					}
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Follows the same download steps as downloadAPK without the pause, posting the FORCE_ codes
	 * so the popup bar is updated instead of the notification.
	 */
	public static void downloadAPKForced(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL apkUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) apkUrl
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(saveFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					byte[] buf = new byte[1024 * 1024];

					while (true) {
						int numread = is.read(buf);
						count += numread;
						progress = (int) (((float) count / length) * 100);

						mHandler.sendEmptyMessage(FORCE_DOWNLOADING);
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(FORCE_DOWNLOADED);
							break;
						}
						fos.write(buf, 0, numread);
					}
					// 下载完成
					fos.close();
					is.close();
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FORCE_DOWNLOAD_FAILED);
					File apkfile = new File(saveFileName);
					if (apkfile.exists()) {
						apkfile.delete();
					}
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Opens the saved APK with the installer intent and then kills this process, so nothing after
	 * the call runs. If the file is missing, it does nothing.
	 */
	public static void installAPK() {
		File apkfile = new File(saveFileName);
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.getPath()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Also creates the manager here, because a broadcast can arrive when showDownloadDialog never
	 * ran in this process.
	 */
	public static void cancelUpdateDialog(Context context, int notiId) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotificationManager.cancel(notiId);
	}

	/**
	 * Formats today as month and day with Calendar's zero-based month plus one; for example, 5
	 * March gives 3月5日.
	 */
	public static String getNowDate() {
		Calendar c = Calendar.getInstance();
		int dayNow = c.get(Calendar.DATE);
		int monthNow = c.get(Calendar.MONTH);
		String date = (monthNow + 1) + "月" + dayNow + "日";
		return date;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Refreshes the shared context, since the handler's failure branch and later calls read
		// mContext.
		mContext = context;
		String action = intent.getAction().toString();
		if (CLEAR_UPDATENOTI_ACTION.equals(action)) {
			cancelUpdateDialog(context, 1);
		}
	}

	/**
	 * Full-screen, focusable popup that takes key events so the back key can be handled. Its
	 * constructor needs mContext set and publishes its inflated layout through the static view
	 * field.
	 */
	public static class ForceUpdatePopupWindow extends PopupWindow {
		public ForceUpdatePopupWindow() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.forceupdate_view, null);
			this.setContentView(view);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setFocusable(true);
			this.setAnimationStyle(R.style.popWindow_animation);
			view.setFocusableInTouchMode(true);
			view.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					switch (keyCode) {
					// Back dismisses the popup and posts ExitEvent, so a forced update cannot be
					// skipped. Other keys return false and pass through.
					case KeyEvent.KEYCODE_BACK:
						dismiss();
						// 强制更新时按返回键退出应用
						EventBus.getDefault().post(new ExitEvent());
						return true;
					default:
						break;
					}
					return false;
				}
			});
		}
	};
}
