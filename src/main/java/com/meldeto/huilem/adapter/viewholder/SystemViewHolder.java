/*
 * Base for system-message holders; it forwards the view and binds nothing itself.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

public class SystemViewHolder extends BaseViewHolder {

    public SystemViewHolder(View itemView) {
        super(itemView);
    }
}
