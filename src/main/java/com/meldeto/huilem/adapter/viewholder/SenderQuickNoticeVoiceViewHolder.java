/*
 * Sender-side holder for a quick voice notice. On top of the inherited failed_bar and
 * delete/resend containers, it binds the play icon, duration text, play area and progress bar.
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

public class SenderQuickNoticeVoiceViewHolder extends BaseSenderViewHolder {

    public SenderQuickNoticeVoiceViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }

    public ImageView getIvPlay() {
        return ivPlay;
    }

    public TextView getTvVoiceTime() {
        return tvVoiceTime;
    }

    public RelativeLayout getRlPlay() {
        return rlPlay;
    }

    //语音
    @ViewInject(R.id.iv_voice_play)
    ImageView ivPlay;
    @ViewInject(R.id.tv_voice_time)
    TextView tvVoiceTime;
    @ViewInject(R.id.rl_voice_play)
    RelativeLayout rlPlay;
    /**
     * This field is public and has no getter, unlike the other voice views.
     */
    @ViewInject(R.id.pb_voice)
    public ProgressBar pb_voice;
}
