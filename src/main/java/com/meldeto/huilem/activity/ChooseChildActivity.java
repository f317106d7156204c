/*
 * Lists the children bound to the signed-in user, read from the local RChildUser table, in a
 * vertical RecyclerView through ChildBindedAdapter.
 */
package com.meldeto.huilem.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.ChildBindedAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.db.RChildUser;

import java.util.List;

public class ChooseChildActivity extends BaseActivity {

    private List<RChildUser> rChildUsers;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    ChildBindedAdapter bindedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_child);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Loaded once in onCreate and never reloaded in onResume, so bindings changed elsewhere
        // show only after the activity is recreated.
        rChildUsers = RChildUserDao.findAllByUserId(ClassUData.getUserId());
        bindedAdapter = new ChildBindedAdapter(this, rChildUsers);
        mRecyclerView.setAdapter(bindedAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is reapplied each time the activity returns to the foreground.
        setTitle("选择宝贝");
    }
}
