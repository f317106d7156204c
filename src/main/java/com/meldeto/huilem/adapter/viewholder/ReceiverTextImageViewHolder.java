/*
 * Receiver-side holder for a message with both expandable text and an image; its constructor
 * injects tvContentText and ivContent, and each has a getter and a setter.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.view.ExpandableTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReceiverTextImageViewHolder extends BaseReceiverViewHolder{
    //文本消息
    @ViewInject(R.id.tv_content_text)
    ExpandableTextView tvContentText;

    public ReceiverTextImageViewHolder(View view) {
        super(view);
        // Runs after super(view), so both fields declared in this class, including ivContent
        // further down, are set once construction finishes.
        x.view().inject(this,view);
    }

    public ExpandableTextView getTvContentText() {
        return tvContentText;
    }

    public void setTvContentText(ExpandableTextView tvContentText) {
        this.tvContentText = tvContentText;
    }

    //图片
    @ViewInject(R.id.iv_content)
    ImageView ivContent;

    public ImageView getIvContent() {
        return ivContent;
    }

    public void setIvContent(ImageView ivContent) {
        this.ivContent = ivContent;
    }
}
