/*
 * Receiver-side holder for a quick notice with one picture: injection fills ivContent from
 * R.id.iv_content, and callers read or replace it through the getter and setter.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.meldeto.huilem.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReceiverQuickNoticePicViewHolder extends BaseReceiverViewHolder {

    @ViewInject(R.id.iv_content)
    ImageView ivContent;

    public ReceiverQuickNoticePicViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }

    public ImageView getIvContent() {
        return ivContent;
    }

    public void setIvContent(ImageView ivContent) {
        this.ivContent = ivContent;
    }
}
