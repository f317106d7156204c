/*
 * Hub for linking a child to the current user: one row opens CreateChildActivity and another opens
 * SearchChildActivity. A third row, which opens ChooseChildActivity, is shown only when the local
 * database already holds a child for this user. That check runs on every onResume, so the row
 * appears once the user comes back from creating or linking a child. Back and up navigation depend
 * on App.fromMenu in the same way as the other registration screens.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.event.ExitEvent;

import de.greenrobot.event.EventBus;

import org.xutils.ex.DbException;

public class GuanlianActivity extends BaseActivity{
	private View chooseView;
	private View searchView;
	private View createView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanlian);
		chooseView = findViewById(R.id.layout_choose);
		searchView = findViewById(R.id.layout_search);
		createView = findViewById(R.id.layout_create);
		createView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuanlianActivity.this,CreateChildActivity.class);
				startActivity(intent);
			}
		});
		searchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuanlianActivity.this,SearchChildActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setTitle("关联宝贝");
		// The up arrow shows only when the screen was reached from the menu.
		getSupportActionBar().setDisplayHomeAsUpEnabled(App.fromMenu);
		try {
			// A DbException is only logged, and the choose row then keeps whatever visibility it
			// had before.
			if(RChildUserDao.hasAnyChild(ClassUData.getUserId())){
				chooseView.setVisibility(View.VISIBLE);
				chooseView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GuanlianActivity.this,ChooseChildActivity.class);
						startActivity(intent);
					}
				});
			}else{
				chooseView.setVisibility(View.GONE);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(!App.fromMenu){
			EventBus.getDefault().post(new ExitEvent());
		}else{
			super.onBackPressed();
		}
	}

}
