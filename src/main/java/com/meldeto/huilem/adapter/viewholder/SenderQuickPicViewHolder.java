/*
 * Holder for a sent multi-picture post shown in a NineGridView. It extends BaseViewHolder rather
 * than BaseSenderViewHolder, so it declares its own failed_bar, container_delete and
 * container_resend fields and implements ISender itself. The single injection in its constructor
 * fills the grid and those three views.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

import com.meldeto.huilem.R;
import com.meldeto.huilem.widget.NineGridView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SenderQuickPicViewHolder extends BaseViewHolder  implements ISender {

    @ViewInject(R.id.gd_pic_all)
    NineGridView gdGrid;

    @ViewInject(R.id.failed_bar)
    View failed_bar;

    @ViewInject(R.id.container_delete)
    View container_delete;

    @ViewInject(R.id.container_resend)
    View container_resend;

    public SenderQuickPicViewHolder(View view) {
        super(view);
        x.view().inject(this,view);
    }

    public NineGridView getGdGrid() {
        return gdGrid;
    }

    public void setGdGrid(NineGridView gdGrid) {
        this.gdGrid = gdGrid;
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
