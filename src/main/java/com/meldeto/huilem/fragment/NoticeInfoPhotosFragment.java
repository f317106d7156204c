/*
 * Shows all image attachments of a notice in a grid and opens the full-size viewer at the tapped
 * one. newInstance stores the notice under "notice_info". onViewCreated reads it back, and
 * initData loads every attachment for the notice id from AttachesDao, hands them to ImageAdapter
 * and sets the grid's click listener.
 */
package com.meldeto.huilem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.adapter.ImageAdapter;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.widget.AverageGridView;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_notice_photos)
public class NoticeInfoPhotosFragment extends BaseFragment {


    public NoticeInfoPhotosFragment() {
        // Required empty public constructor
    }

    /**
     * Set only from the arguments; initData dereferences it with no null check, so create the
     * fragment through newInstance.
     */
    NoticeInfo noticeInfo;

    @ViewInject(R.id.gv_photos)
    AverageGridView gridView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NoticeInfoPhotosFragment.
     */
    public static NoticeInfoPhotosFragment newInstance(NoticeInfo noticeInfo) {
        NoticeInfoPhotosFragment fragment = new NoticeInfoPhotosFragment();
        Bundle args = new Bundle();
        args.putSerializable("notice_info", noticeInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            noticeInfo = (NoticeInfo) getArguments().getSerializable("notice_info");
        }
        initData();
    }

    private void initData() {

        // Final so the click listener can send this same list to the viewer.
        final List<Attaches> attaches = AttachesDao.getAllAttacheByNoticeId(noticeInfo.getNotiId());

        ImageAdapter imageAdapter = new ImageAdapter(mContext, attaches);

        gridView.setAdapter(imageAdapter);


        gridView.setOnImageClickListener(new AverageGridView.OnImageClickListener() {
            @Override
            public void onImageCilcked(int position, View view) {

                Bundle bundle = new Bundle();
                // The full list and the tapped index go in a Bundle under "attaches" and
                // "position", and that Bundle is passed as the "bundle" extra. The cast succeeds
                // only if the list returned by AttachesDao is Serializable.
                bundle.putSerializable("attaches", (Serializable) attaches);
                bundle.putInt("position", position);
                Intent intent = new Intent(mContext, ImageBigActivity.class);

                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title is applied again whenever this fragment returns to the
        // foreground.
        setTitle("图片");
    }
}
