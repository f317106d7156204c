/*
 * Supplies an item count, a typed item per position, and a view per position, which may reuse a
 * convertView.
 */
package com.meldeto.huilem.utils;

import android.view.View;

/**
 * File:com.meldeto.huilem.utils.NineGridAdapter.java
 */
public interface NineGridAdapter<T> {
    public int getCount();

    public T getItem(int position);

    public View getView(int position, View convertView);
}
