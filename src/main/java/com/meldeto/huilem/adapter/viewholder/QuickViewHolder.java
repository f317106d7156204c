/*
 * Binds the same controls as BaseSenderViewHolder but extends BaseViewHolder directly. It declares
 * its own failed_bar, container_delete and container_resend fields and runs xUtils injection in
 * its constructor, so the ISender getters return the views found by those ids.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

import com.meldeto.huilem.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuickViewHolder extends BaseViewHolder  implements ISender {
    @ViewInject(R.id.failed_bar)
    View failed_bar;

    @ViewInject(R.id.container_delete)
    View container_delete;

    @ViewInject(R.id.container_resend)
    View container_resend;

    public QuickViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }

    @Override
    public View getFailed_bar() {
        return failed_bar;
    }

    @Override
    public View getContainer_delete() {
        return container_delete;
    }

    @Override
    public View getContainer_resend() {
        return container_resend;
    }
}
