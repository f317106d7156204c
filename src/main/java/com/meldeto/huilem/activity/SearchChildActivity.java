/*
 * Searches for children by the typed text and lists the matches in a RecyclerView. Pressing Enter
 * in the search field calls searchChild, which hides the keyboard and sends a searchChild request.
 * The first successful reply creates ChildToBindAdapter over the returned list. Later replies
 * refill that same list and notify the adapter, so the field and the adapter share one list
 * instance.
 */
package com.meldeto.huilem.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.ChildToBindAdapter;
import com.meldeto.huilem.domain.v2.SearchChildResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.view.DividerItemDecoration;
import com.meldeto.huilem.view.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchChildActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    EditText etChildId;
    ChildToBindAdapter toBindAdapter;

    /**
     * Shared with the adapter once it exists, so it must be changed in place rather than replaced
     * after that.
     */
    List<SearchChildResp.ContentEntity.DataEntity.ChildrenEntity> childrenToBind = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_child);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        etChildId = (EditText) findViewById(R.id.search_et_childid);
        etChildId.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Reacts only when a KeyEvent with the Enter key is delivered. An IME action that
                // arrives with a null event is ignored and returns false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    searchChild(etChildId.getText().toString());
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again each time the screen resumes.
        setTitle("搜索宝贝");
    }

    void searchChild(String info) {
        // Hides the keyboard before the request so the results are not covered.
        AndroidUtil.timerHideKeyboard(this);
        String reqStr = RequestData.searchChild(info);
        RequestServerData.sendDataCallBack(reqStr, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                SearchChildResp resp = gson.fromJson(data, SearchChildResp.class);
                SearchChildResp.ContentEntity contentEntity = resp.getContent();
                // Replies with any other type are dropped without a message.
                if (contentEntity.getType().equals("search_child")) {
                    SearchChildResp.ContentEntity.DataEntity dataEntity = contentEntity.getData();
                    if (dataEntity.getResult().equals("0")) {
                        // Example: a first search returning 3 children creates the adapter. A
                        // second search returning 1 clears the shared list to that 1 child and
                        // notifies the adapter.
                        if (toBindAdapter != null) {
                            childrenToBind.clear();
                            childrenToBind.addAll(dataEntity.getChildren());
                            toBindAdapter.notifyDataSetChanged();
                        } else {
                            // The field is replaced by the response's own list, which the adapter
                            // then holds; later searches clear and refill it.
                            childrenToBind = dataEntity.getChildren();
                            toBindAdapter = new ChildToBindAdapter(SearchChildActivity.this, childrenToBind);
                            mRecyclerView.setAdapter(toBindAdapter);
                        }
                    } else {
                        // A nonzero result shows the server's message and leaves the previous
                        // results on screen.
                        UiUtil.showToast(dataEntity.getMsg());
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // Network failure keeps the current list unchanged.
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
            }
        });
    }
}
