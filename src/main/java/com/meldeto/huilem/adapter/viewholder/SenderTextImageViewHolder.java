/*
 * Sender-side holder for text with an image. The failure controls come from BaseSenderViewHolder,
 * while tvContentText and ivContent are injected here and exposed read-only, with no setters.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.view.ExpandableTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SenderTextImageViewHolder extends BaseSenderViewHolder {
    //文本消息
    @ViewInject(R.id.tv_content_text)
    ExpandableTextView tvContentText;

    public SenderTextImageViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }

    public ExpandableTextView getTvContentText() {
        return tvContentText;
    }

    //图片
    @ViewInject(R.id.iv_content)
    ImageView ivContent;

    public ImageView getIvContent() {
        return ivContent;
    }

}
