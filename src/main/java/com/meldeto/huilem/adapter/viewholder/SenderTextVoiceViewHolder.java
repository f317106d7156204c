/*
 * Sender-side holder for a message with text and a voice clip. It inherits the failed_bar and
 * delete/resend containers and binds the expandable text, play icon, duration label, play area and
 * progress bar.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.view.ExpandableTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SenderTextVoiceViewHolder extends BaseSenderViewHolder {
    public SenderTextVoiceViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }
    //文本消息
    @ViewInject(R.id.tv_content_text)
    ExpandableTextView tvContentText;

    public ExpandableTextView getTvContentText() {
        return tvContentText;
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
     * Unlike ReceiverTextVoiceViewHolder, this class has no getter for the progress bar, so
     * callers use the public field.
     */
    @ViewInject(R.id.pb_voice)
    public ProgressBar pb_voice;

}
