/*
 * Lets callers reach a sent message's failed_bar view and its delete and resend containers.
 */
package com.meldeto.huilem.adapter.viewholder;

import android.view.View;

public interface ISender {

    View getFailed_bar();
    View getContainer_delete();
    View getContainer_resend();
}
