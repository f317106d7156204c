/*
 * Shows the current user's children that belong to one class. Each row has a circular photo, the
 * name and, for rows the user owns, an exit control. getView builds rows through a view holder
 * kept in the row tag. The exit control opens a confirm dialog whose positive button calls
 * exitFromClass, which sends a delete-member request. On a "0" result it removes the child from
 * the shared list and the local DAO; when the last child is gone it posts two events and finishes
 * the owning activity, and otherwise it redraws the list.
 */
package com.meldeto.huilem.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ClassSettingJoinedActivity;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.v2.ClassDeleteMemberResp;
import com.meldeto.huilem.event.FragmentEvent;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyChildrenInClassAdapter extends BaseAdapter {
	/**
	 * Owning screen, used to inflate rows, start activities, build dialogs and read resources; it
	 * is finished when the list becomes empty.
	 */
	private ClassSettingJoinedActivity activity;
	/**
	 * Backing list shared with the caller; exitFromClass removes entries from it directly.
	 */
	private List<RChildUser> rChildUsers;
	/**
	 * Sent with each delete request and used as the key for the DAO delete and both exit events.
	 */
	private String classId;

	public MyChildrenInClassAdapter(
			ClassSettingJoinedActivity classSettingJoinedActivity,
			List<RChildUser> rChildUsers, String classId) {
		super();
		this.activity = classSettingJoinedActivity;
		this.rChildUsers = rChildUsers;
		this.classId = classId;
	}

	@Override
	public int getCount() {
		return rChildUsers.size();
	}

	@Override
	public RChildUser getItem(int position) {
		return rChildUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when a child is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the holder stored in the tag instead of repeating the view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_mychild_in_class, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		final RChildUser rChildUser = getItem(position);

		holder.tvChildName.setText(rChildUser.getChildInfo().getName());
		// initQiniu runs on every bind, before the domain is read below.
		App.initQiniu();
		String childPhoto = rChildUser.getChildInfo().getPhoto();
		// Final so the click listener below captures the same URL that was loaded into the image.
		final String attach_url;
		// Empty values and values not starting with "http" get the domain and a slash prefixed,
		// e.g. "a/b.jpg" becomes domain + "/a/b.jpg"; "http" values are used as given.
		if (TextUtils.isEmpty(childPhoto) || !childPhoto.startsWith("http")) {
			attach_url = ClassUData.getQiniuDomain() + "/" + childPhoto;
		} else {
			attach_url = childPhoto;
		}
		x.image().bind(
				holder.ivChildPhoto,
				attach_url,
				new ImageOptions.Builder().setAutoRotate(true)
						.setCircular(true)
						.setLoadingDrawableId(R.mipmap.childdefaulthead)
						.setFailureDrawableId(R.mipmap.childdefaulthead)
						.build());
		// The listener is replaced on every bind, so a recycled row opens the photo of the child
		// it now shows.
		holder.ivChildPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ImageBigActivity.class);
				intent.putExtra("big_path", attach_url);
				activity.startActivity(intent);
			}
		});
		// Only rows whose owner flag is "1" get the exit control; the else branch hides it again
		// because a recycled row may still show it. getIsOwner must not return null, since equals
		// is called on it.
		if (rChildUser.getIsOwner().equals("1")) {
			holder.tv_exit.setVisibility(View.VISIBLE);
			holder.tv_exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog alertDialog = new AlertDialog.Builder(activity)
							.setTitle("确认退此班级")
							.setMessage("退出后将无法接收该班级的任何信息")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									// The position captured at bind time is passed on when the
									// user confirms.
									exitFromClass(position);
								}
							})
							.setNegativeButton("取消",new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).create();
					alertDialog.show();
					// The buttons are coloured only after show(), because AlertDialog creates its
					// buttons when it is shown.
					alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.blue_main));
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.blue_main));

				}

			});
		} else {
			holder.tv_exit.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView ivChildPhoto;
		public TextView tvChildName;
		public TextView  tv_exit;

		public ViewHolder(View view) {
			this.ivChildPhoto = (ImageView) view.findViewById(R.id.iv_photo);
			this.tvChildName = (TextView) view.findViewById(R.id.tv_name);
			this.tv_exit = (TextView)view.findViewById(R.id.tv_exit);
		}

	}

	/**
	 * The child at position is kept, so the server's answer removes that child even if the list
	 * has changed meanwhile.
	 */
	public void exitFromClass(final int position) {

		final RChildUser exitChild = getItem(position);
		final String exitChildId = exitChild.getChildId();
		String data = RequestData.getClassDeleteMemberData(classId, exitChildId,"2");
		// Only onSuccess is overridden here, so any other outcome of the request leaves the list
		// and DAO unchanged.
		RequestServerData.sendDataCallBack(data, new RequestServerData.WsCallBack() {
			@Override
			public void onSuccess(String msgt) {
				Gson gson = new Gson();
				ClassDeleteMemberResp resp = gson.fromJson(msgt,ClassDeleteMemberResp.class);

				// Replies of another type are ignored; a "0" result means success and any other
				// result shows a failure toast.
				if (resp.getContent().getType()
						.equals("remove_members")) {
					String result = resp.getContent().getData().getResult();

					if ("0".equals(result)) {
						UiUtil.showToast(activity.getResources().getString(R.string.info_exit_class_success));

						// Removal is by object, so it matches the child captured before the
						// request even if positions changed. The list and the DAO are updated
						// together so the screen and the local store agree.
						rChildUsers.remove(exitChild);
						RClassChildDao.delete(classId, exitChildId);
						// An empty list means none of the user's children remain in the class, so
						// the menu and class screens are notified through EventBus and this screen
						// closes; otherwise only the rows are redrawn.
						if (rChildUsers.size() ==0){
							EventBus.getDefault().post(new MenuEvent.ClassExitLocal(classId)); //通知主Menu刷新
							EventBus.getDefault().post(new FragmentEvent.ClassExitLocal(classId));  //通知班级界面刷新
							activity.finish();
						}
						else {
							notifyDataSetChanged();
						}

					} else {
						UiUtil.showToast("班级退出失败");
					}
				}
			}
		});

	}
}
