/*
 * Points a ShowcaseView at one menu item view of a Toolbar, found by its id.
 */
package com.meldeto.huilem.utils;

import android.graphics.Point;
import android.support.v7.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * ShowcaseView 目标：Toolbar 上的菜单项
 */
public class ToolbarActionItemTarget implements Target {

    private final Toolbar toolbar;
    private final int menuItemId;

    public ToolbarActionItemTarget(Toolbar toolbar, int menuItemId) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
    }

    @Override
    public Point getPoint() {
        // The view is looked up on every call, so the menu item only has to be in the toolbar when
        // the showcase asks for the point.
        return new ViewTarget(toolbar.findViewById(menuItemId)).getPoint();
    }
}
