/*
 * Receiver-side holder for a plain text message, shown in an ExpandableTextView bound from
 * R.id.tv_content_text.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

import com.meldeto.huilem.R;
import com.meldeto.huilem.view.ExpandableTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReceiverTextViewHolder extends BaseReceiverViewHolder {
    //文本消息
    @ViewInject(R.id.tv_content_text)
    ExpandableTextView tvContentText;

    public ExpandableTextView getTvContentText() {
        return tvContentText;
    }

    public void setTvContentText(ExpandableTextView tvContentText) {
        this.tvContentText = tvContentText;
    }

    public ReceiverTextViewHolder(View view) {
        super(view);
        // tvContentText stays null until this call; the setter can replace it afterwards.
        x.view().inject(this,view);
    }
}
