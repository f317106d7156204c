/*
 * First step of registration: the user picks teacher or parent, and both choices open
 * VerifyMobileActivity with module "register" and the chosen identity in "param". The parent
 * choice first shows a confirmation dialog warning that only invited parents can register, and
 * only the positive button continues. An ExitRegOrLoginEvent finishes the screen.
 */
package com.meldeto.huilem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.meldeto.huilem.R;
import com.meldeto.huilem.event.ExitRegOrLoginEvent;
import com.meldeto.huilem.utils.StaticValues;

public class IdentityChoiceActivity extends BaseActivity implements View.OnClickListener {

	private View rlTeacher;
	private View rlParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_choice);
		rlTeacher = findViewById(R.id.rl_teacher);
		rlParent = findViewById(R.id.rl_parent);
		rlTeacher.setOnClickListener(this);
		rlParent.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("身份选择");
	}

	@Override
	public void onClick(View view) {
		// Only the teacher and parent rows are registered with this listener, so every other id
		// reaching the else branch is the parent row.
		if (view.getId() == R.id.rl_teacher) {
			String identity = StaticValues.TEACHER;
			Intent intent = new Intent(IdentityChoiceActivity.this, VerifyMobileActivity.class);
			intent.putExtra("module", "register");
			intent.putExtra("param", identity);
			startActivity(intent);
		} else {
			// Declared final because the positive-button listener captures it.
			final String identity = StaticValues.PARENTS;
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("只有收到老师或孩子家长邀请的家长才能注册成功，否则您需要选择老师身份注册！")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(IdentityChoiceActivity.this, VerifyMobileActivity.class);
							intent.putExtra("module", "register");
							intent.putExtra("param", identity);
							startActivity(intent);
						}
					}).show();
			// Applied after show(), because an AlertDialog creates its buttons only when it is
			// shown.
			setAlertDialogButtonColor(dialog);
		}
	}

	public void onEventMainThread(ExitRegOrLoginEvent event) {
		finish();
	}

}
