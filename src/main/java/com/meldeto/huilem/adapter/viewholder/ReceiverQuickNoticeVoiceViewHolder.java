/*
 * Receiver-side holder for a quick voice notice that binds the play icon, duration text, play area
 * and progress bar.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.huilem.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReceiverQuickNoticeVoiceViewHolder extends BaseReceiverViewHolder {
    public ReceiverQuickNoticeVoiceViewHolder(View view) {
        super(view);
        // Injection runs in the body, after super returns and after field initialisation, so the
        // views declared below keep what it sets.
        x.view().inject(this,view);
    }

    @ViewInject(R.id.iv_voice_play)
    ImageView ivPlay;
    @ViewInject(R.id.tv_voice_time)
    TextView tvVoiceTime;
    @ViewInject(R.id.rl_voice_play)
    RelativeLayout rlPlay;

    public ImageView getIvPlay() {
        return ivPlay;
    }

    public TextView getTvVoiceTime() {
        return tvVoiceTime;
    }

    public RelativeLayout getRlPlay() {
        return rlPlay;
    }

    @ViewInject(R.id.pb_voice)
    public ProgressBar pb_voice;
}
