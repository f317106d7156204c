/*
 * Lets the user name a new class, sends a create request to the server and, when the server
 * reports success, stores the class locally, posts a MenuEvent.ClassCreated and opens
 * ShowClassInfoActivity. A text watcher rebuilds the options menu on every edit, so the single
 * "创建" item is enabled only while the field holds text; pressing it runs createClass. App.fromMenu
 * decides three things: whether the prompt shows, whether the up arrow is offered, and whether
 * back posts an ExitEvent or simply pops the screen. An ExitRegOrLoginEvent finishes the activity.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.event.ExitEvent;
import com.meldeto.huilem.event.ExitRegOrLoginEvent;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.json.BaseContent;
import com.meldeto.huilem.json.BaseDomain;
import com.meldeto.huilem.json.ClassCreateContentData;
import com.meldeto.huilem.json.ClassCreateContentDataClassu;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

public class CreateClassActivity extends BaseActivity {

	private EditText mEtClassName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_class);
		setTitle("创建班级");
		mEtClassName = (EditText) findViewById(R.id.create_clss_et_classname);
		mEtClassName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Invalidating the menu makes onCreateOptionsMenu run again, which recomputes
				// whether the create item is enabled from the current text.
				invalidateOptionsMenu();
			}
		});
		
		TextView promptTextView = (TextView)findViewById(R.id.tv_prompt);
		// The prompt is shown only when the screen was not reached from the menu.
		if(!App.fromMenu){
			promptTextView.setVisibility(View.VISIBLE);
		}else{
			promptTextView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted through the shared App handler with a 200 ms delay rather than run directly, so
		// focus and the keyboard are requested after onResume has returned.
		App.mHandler.postDelayed(new Runnable() {
			public void run() {
				mEtClassName.requestFocus();
				AndroidUtil.showKeyBoard(mEtClassName, CreateClassActivity.this);
			}
		}, 200L);
		// The up arrow appears only when the screen was opened from the menu, which matches the
		// back-press branch below.
		getSupportActionBar().setDisplayHomeAsUpEnabled(App.fromMenu);
	}

	private void createClass() {
		// Validity uses the trimmed length, and 4 to 13 characters inclusive pass; for example "
		// 3A班 " trims to 3 characters and gets the too-short toast.
		String className = mEtClassName.getText().toString().trim();
		if (className.length() < 4) {
			UiUtil.showToast(getResources().getString(R.string.illegal_classname_too_short));
		} else if (className.length() > 13) {
			UiUtil.showToast(getResources().getString(R.string.illegal_classname_too_long));
		} else {
			// The progress dialog shown here is cancelled in both onSuccess and onFail.
			showPd();
			String data = RequestData.getClassCreateData(className);
			RequestServerData.sendDataCallBack(data, new RequestServerData.WsCallBack() {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					cancelPd();
					try{
						Gson gson = new Gson();
						// A TypeToken is needed because Gson cannot recover the nested generic
						// types from a plain class; malformed JSON or a missing content or data
						// object ends in the catch, which shows the failure toast.
						BaseDomain<BaseContent<ClassCreateContentData<ClassCreateContentDataClassu>>> baseDomain = gson.fromJson(result,
								new TypeToken<BaseDomain<BaseContent<ClassCreateContentData<ClassCreateContentDataClassu>>>>(){}.getType());
						BaseContent<ClassCreateContentData<ClassCreateContentDataClassu>> baseContent = baseDomain.getContent();
						// Responses whose content type is not "create" are ignored without any
						// toast.
						if ("create".equals(baseContent.getType())) {
							ClassCreateContentData<ClassCreateContentDataClassu> classData = baseContent.getData();
							ClassCreateContentDataClassu classu = classData.getClassu();
							String resultStr = classData.getResult();
							// 成功
							if ("0".equals(resultStr)) {
								UiUtil.showToast("创建成功");
								ClassInfo classInfo = new ClassInfo();
								classInfo.setClassId(classu.getClass_id());
								classInfo.setClassName(classu.getClass_name());
								classInfo.setCtime(classu.getCtime());
								// The owner comes from the locally stored user id, not from the
								// server response.
								classInfo.setOwner(ClassUData.getUserId());
								// The row is saved before the event is posted, so subscribers run
								// after the local record exists.
								ClassInfoDao.save(classInfo);
								EventBus.getDefault().post(new MenuEvent.ClassCreated(classu.getClass_id()));
								// This activity is not finished here and stays on the back stack
								// beneath the class info screen.
								hideInput();
								Intent intent = new Intent(CreateClassActivity.this,ShowClassInfoActivity.class);
								intent.putExtra("classId", classInfo.getClassId());
								intent.putExtra("className", classInfo.getClassName());
								startActivity(intent);
								
							// 失败
							} else {
								UiUtil.showToast("创建失败");
							}
						}
					}catch (Exception e){
						e.printStackTrace();
						UiUtil.showToast("创建失败");
					}
				}
				

				@Override
				public void onFail(Exception e) {
					cancelPd();
					// Network or transport failures get the generic invalid-network message.
					UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
				}
				

				@Override
				public void onStart() {

				}

			});
		}
	}
	
	@Override
	public void onBackPressed() {
		// Outside the menu flow, back posts an ExitEvent instead of returning to the previous
		// screen.
		if(!App.fromMenu){
			EventBus.getDefault().post(new ExitEvent());
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value that onOptionsItemSelected matches to call createClass.
		final MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, "创建");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// This checks the untrimmed length, so text made only of spaces enables the item, but
		// createClass then rejects it as too short.
		item.setEnabled(mEtClassName.length() > 0);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			createClass();
			break;

		default:
			break;
		}
		// super is still called for every item, so home/up handling is left to the base class.
		return super.onOptionsItemSelected(item);
	}
	
	public void onEventMainThread(ExitRegOrLoginEvent event){
		finish();
	}
}
