/*
 * Single-field text editor that returns its result to the caller: the caller supplies the initial
 * text, the title and optional length bounds as extras. When the user saves, the screen returns
 * the edited text under EDIT_TEXT with RESULT_OK. Save checks the bounds first and keeps the
 * screen open with a toast if the text falls outside them.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.meldeto.huilem.R;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.view.UiUtil;

public class EditTextActivity extends BaseActivity {
	public static final String EDIT_TEXT = "edit_text";
	public static final String TITLE_TEXT = "title_text";
	public static final String MAX_LENGTH = "max_length";//最大限制
	public static final String MIN_LENGTH = "min_length";//最小限制
	EditText etMain;
	int maxLength;
	int minLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);
		String editText = getIntent().getStringExtra(EDIT_TEXT);
		String titleText = getIntent().getStringExtra(TITLE_TEXT);
		// If the caller gives no bounds, the limits default to 2 through 99 characters.
		maxLength = getIntent().getIntExtra(MAX_LENGTH, 99);
		minLength = getIntent().getIntExtra(MIN_LENGTH, 2);

		setTitle(titleText);

		etMain = (EditText) findViewById(R.id.et_main);

		etMain.setText(editText);
		// Places the cursor after the existing text.
		etMain.setSelection(etMain.length());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh main-thread Handler delays opening the keyboard by 200 ms, after onResume
		// returns.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				AndroidUtil.showKeyBoard(etMain, EditTextActivity.this);
			}
		}, 200L);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 0, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			// Both bounds are inclusive; with the defaults, 1 character is rejected, 2 and 99 are
			// accepted, and 100 is rejected.
			if (etMain.length() > maxLength) {
				UiUtil.showToast("文字过长,请限制在" + maxLength + "字以内");
				return true;
			}
			if (etMain.length() < minLength) {
				UiUtil.showToast("文字过短,最少" + minLength + "个字");
				return true;
			}
			AndroidUtil.timerHideKeyboard(etMain);
			// Reuses the launching intent, so the caller gets back its original extras along with
			// the edited text.
			Intent intent = getIntent();
			intent.putExtra(EditTextActivity.EDIT_TEXT, etMain.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
