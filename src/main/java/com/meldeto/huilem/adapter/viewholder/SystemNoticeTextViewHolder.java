/*
 * Holder for a system notice row: it passes the view to SystemViewHolder, then injects the
 * ExpandableTextView at R.id.tv_content_text and exposes it read-only through getTextView.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

import com.meldeto.huilem.R;
import com.meldeto.huilem.view.ExpandableTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SystemNoticeTextViewHolder extends SystemViewHolder {

    @ViewInject(R.id.tv_content_text)
    ExpandableTextView textView;

    public SystemNoticeTextViewHolder(View itemView) {
        super(itemView);
        x.view().inject(this,itemView);
    }

    public ExpandableTextView getTextView() {
        return textView;
    }
}
