/*
 * Sender-side holder for a plain text message. Beyond the inherited failure controls, it binds
 * only the ExpandableTextView at R.id.tv_content_text and exposes it without a setter.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

import com.meldeto.huilem.R;
import com.meldeto.huilem.view.ExpandableTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SenderTextViewHolder extends BaseSenderViewHolder {
    //文本消息
    @ViewInject(R.id.tv_content_text)
    ExpandableTextView tvContentText;

    public ExpandableTextView getTvContentText() {
        return tvContentText;
    }

    public SenderTextViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }
}
