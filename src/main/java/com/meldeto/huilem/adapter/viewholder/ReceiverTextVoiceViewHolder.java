/*
 * Receiver-side holder for a message that carries both text and a voice clip. It binds the
 * expandable text, play icon, duration label, play area and progress bar, and exposes each one
 * through a getter.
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

public class ReceiverTextVoiceViewHolder extends BaseReceiverViewHolder{
    public ReceiverTextVoiceViewHolder(View view) {
        super(view);
        // Fields declared after this constructor are filled by this call as well.
        x.view().inject(this,view);
    }
    //文本消息
    @ViewInject(R.id.tv_content_text)
    ExpandableTextView tvContentText;

    /**
     * Returns the same ProgressBar that is also reachable through the public pb_voice field.
     */
    public ProgressBar getPb_voice() {
        return pb_voice;
    }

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
    @ViewInject(R.id.pb_voice)
    public ProgressBar pb_voice;
}
