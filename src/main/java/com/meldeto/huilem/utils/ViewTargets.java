/*
 * Builds a ShowcaseView target for a Toolbar's navigation button by reading a private Toolbar
 * field through reflection.
 */
package com.meldeto.huilem.utils;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.lang.reflect.Field;

/**
 * ShowcaseView 的 Toolbar 目标
 */
public class ViewTargets {

    /**
     * Toolbar 的导航按钮（私有字段 mNavButtonView，设置导航图标后才存在）
     */
    public static ViewTarget navigationButtonViewTarget(Toolbar toolbar) throws NoSuchFieldException, IllegalAccessException {
        Field field = Toolbar.class.getDeclaredField("mNavButtonView");
        // Lifts the private access check so field.get can read the value. Callers must handle both
        // reflection exceptions declared above.
        field.setAccessible(true);
        return new ViewTarget((View) field.get(toolbar));
    }
}
