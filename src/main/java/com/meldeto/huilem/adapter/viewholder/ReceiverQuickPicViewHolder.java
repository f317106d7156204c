/*
 * Holder for a received multi-picture post shown in a NineGridView. Unlike the other receiver
 * holders it extends BaseViewHolder directly, so instanceof checks against BaseReceiverViewHolder
 * do not match it.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

import com.meldeto.huilem.R;
import com.meldeto.huilem.widget.NineGridView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReceiverQuickPicViewHolder extends BaseViewHolder {

    @ViewInject(R.id.gd_pic_all)
    NineGridView gdGrid;

    public ReceiverQuickPicViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }

    public NineGridView getGdGrid() {
        return gdGrid;
    }

    public void setGdGrid(NineGridView gdGrid) {
        this.gdGrid = gdGrid;
    }
}
