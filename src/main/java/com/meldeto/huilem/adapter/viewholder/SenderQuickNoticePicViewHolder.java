/*
 * Sender-side holder for a quick notice with one picture. It inherits the failure controls from
 * BaseSenderViewHolder and injects ivContent, which callers read or replace through the getter and
 * setter.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.meldeto.huilem.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SenderQuickNoticePicViewHolder extends BaseSenderViewHolder {

    @ViewInject(R.id.iv_content)
    ImageView ivContent;

    public SenderQuickNoticePicViewHolder(View view) {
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
