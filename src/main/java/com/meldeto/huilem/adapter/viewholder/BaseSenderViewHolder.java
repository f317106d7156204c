/*
 * Sender-side base holder that binds the failed_bar view and the delete and resend containers from
 * the row view with xUtils injection. It exposes them through ISender, so callers can show or wire
 * up these controls without knowing the concrete holder class.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

import com.meldeto.huilem.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseSenderViewHolder extends BaseViewHolder  implements ISender {
    @ViewInject(R.id.failed_bar)
    View failed_bar;

    @ViewInject(R.id.container_delete)
    View container_delete;

    @ViewInject(R.id.container_resend)
    View container_resend;

    public BaseSenderViewHolder(View view) {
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
