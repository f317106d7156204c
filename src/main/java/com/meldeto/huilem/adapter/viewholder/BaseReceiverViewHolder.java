/*
 * Common parent for receiver-side holders; it adds nothing and passes the row view straight up to
 * BaseViewHolder.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

public class BaseReceiverViewHolder extends BaseViewHolder {

    public BaseReceiverViewHolder(View view) {
        super(view);
    }

}
