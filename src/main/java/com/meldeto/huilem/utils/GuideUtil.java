/*
 * Shows one-time onboarding overlays on several screens and remembers which ones were already
 * shown. All state lives in the private SharedPreferences file "guide". A master flag
 * "isShowGuide" gates every guide. A separate per-screen flag, which defaults to true, is switched
 * to false once that screen's guide has been triggered. Each public show method checks both flags,
 * picks an image or variant by user type or by its flag argument, and builds a ShowcaseView
 * overlay or a GuideView dialog. The overlays that react to taps work through the singleton's
 * showcaseView and step fields, so they must be built on that one instance.
 */
package com.meldeto.huilem.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.view.GuideView;

/**
 * Description: 引导页显示工具类
 * File:com.meldeto.huilem.utils.GuideUtil.java
 */
public class GuideUtil {

    /**
     * Initialized when the class is first touched, so App.mContext must already hold a Context
     * before any GuideUtil member is used.
     */
    private static SharedPreferences guide = App.mContext.getSharedPreferences("guide", Activity.MODE_PRIVATE);
    private boolean isShow = false;     //是否显示引导页

    /**
     * Holds the overlay most recently built by an instance method. Tap listeners act on whatever
     * this field holds when the tap happens, so it should not be replaced while an earlier overlay
     * that relies on it is still on screen.
     */
    private ShowcaseView showcaseView;

    private GuideUtil() {
    }

    /**
     * This single instance is created eagerly. The constructor is private, so getInstance() is the
     * only way to reach it, and the showcaseView and step fields are shared by every caller.
     */
    private static GuideUtil guideUtil = new GuideUtil();

    /**
     * 保存 显示引导页标志
     */
    public static void showGuide() {
        // Only clearSp removes this master flag again. commit() writes synchronously, so a guide
        // checked right after this call already sees the flag.
        guide.edit().putBoolean("isShowGuide", true).commit();
    }

    /**
     * 判断是否显示引导页
     */
    private static boolean isShow() {
        // Defaults to false, so no guide appears until showGuide() has been called at least once.
        return guide.getBoolean("isShowGuide", false);
    }

    /**
     * 清空 sp 缓存
     */
    public static void clearSp() {
        // Removes the master flag and every per-screen flag. After a later showGuide(), every
        // guide becomes eligible again because each per-screen flag falls back to its default of
        // true.
        guide.edit().clear().commit();
    }

    public static GuideUtil getInstance() {
        return guideUtil;
    }


    /**
     * MainActivity 引导页
     */
    public void showMainGuide(Activity context, Toolbar toolbar) {
        // A missing key reads as true, so the first call after showGuide() shows the guide.
        boolean showMainGuide = guide.getBoolean("showMainGuide", true);
        if (showMainGuide && isShow()) {
            // getUserType() must not return null. Any type other than TEACHER gets the parent
            // variant.
            if (ClassUData.getUserType().equals(StaticValues.TEACHER)) {
                setMainGuideTeacher(context, toolbar);
            } else {
                setMainGuideParent(context, toolbar);
            }
            // The flag is cleared as soon as the overlay has been built, not when the user closes
            // it. An exception swallowed inside the set method still marks this guide as done.
            guide.edit().putBoolean("showMainGuide", false).commit();
        }
    }

    /**
     * 班级引导页
     */
    public void showClassGuide(Activity context, int flag, Toolbar toolbar) {
        // One key per flag value, e.g. flag 1 gives "showClassGuide1", so each variant is shown at
        // most once on its own.
        String key = "showClassGuide" + flag;
        boolean showClassGuide = guide.getBoolean(key, true);
        if (showClassGuide && isShow()) {
            // Only flags 1 and 0 have an image. Any other value, e.g. 2, shows nothing but still
            // sets "showClassGuide2" to false at the commit below.
            if (flag == 1) {
                setClassGuideTeacher(context, R.mipmap.zs_two_one);
            } else if (flag == 0) {
                setClassGuideTeacher(context, R.mipmap.zs_two_two);
            }
            guide.edit().putBoolean(key, false).commit();
        }
    }

    /**
     * 操作引导页
     */
    public void showOperationGuide(Activity context) {
        // Checks no flag at all, so it shows every time it is called. The class guide's tap
        // handler reaches it after that guide's own flags were checked.
        setOperationGuideTeacher(context, R.mipmap.zs_three_one_one);
    }

    /**
     * 左侧触摸操作引导页
     */
    public void showOperationGuideLeftTouch(Activity context, int flag) {
        // Only flag 1 has an overlay. Other values just mark their key false.
        String key = "showOperationGuide" + flag;
        boolean showOperationGuide = guide.getBoolean(key, true);
        if (showOperationGuide && isShow()) {
            if (flag == 1) {
                setOperationGuideLeftTouch(context, R.mipmap.zs_four_one);
            }
            guide.edit().putBoolean(key, false).commit();
        }
    }

    /**
     * 菜单引导页
     */
    public void showMenuGuide(Context context) {
        // Uses a GuideView dialog rather than a ShowcaseView, so it does not touch the
        // showcaseView field.
        boolean showMenuGuide = guide.getBoolean("showMenuGuide", true);
        if (showMenuGuide && isShow()) {
            GuideView guideView = new GuideView(context);
            if (ClassUData.getUserType().equals(StaticValues.TEACHER)) {
                guideView.getImageView().setImageResource(R.mipmap.g_t_menu);
            } else {
                guideView.getImageView().setImageResource(R.mipmap.g_p_menu);
            }
            guideView.show();
            // Unlike the other guides, the flag is cleared only on dismissal. A dialog that is
            // never dismissed leaves the guide due on the next call.
            guideView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    guide.edit().putBoolean("showMenuGuide", false).commit();
                }
            });
        }
    }


    /**
     * 进入聊天窗口的引导页
     */
    public static void showChatActivityGuide(Activity context) {
        // Static, so it cannot use the instance's showcaseView or step. The flag is cleared for
        // every user type, although only teachers see an overlay, so a non-teacher session uses up
        // this guide.
        boolean showChatActivityGuide = guide.getBoolean("showChatActivityGuide", true);
        if (showChatActivityGuide && isShow()) {
            if (ClassUData.getUserType().equals(StaticValues.TEACHER)) {
                setChatActivityGuideTeacher(context);
            }
            guide.edit().putBoolean("showChatActivityGuide", false).commit();
        }
    }


    /**
     * 老师 班级教程
     */
    private void setClassGuideTeacher(Activity context, @DrawableRes int res) {
        // Builds an untargeted overlay: the image sits at the top-right and the button is centered
        // just below mid-screen. Any exception is printed and swallowed, so the caller cannot tell
        // that no overlay appeared.
        try {
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Integer pixel arithmetic. A 1920 px tall screen gives 1920 / 2 + 200 = 1160 px from
            // the top.
            btParams.topMargin = AndroidUtil.getScreenHeight(context) / 2 + 200;

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(res);

            Button button = new Button(context);
            button.setBackgroundResource(R.mipmap.zhidaola);

            ShowcaseView.Builder builder = new ShowcaseView.Builder(context);
            builder.withMaterialShowcase()
                    .setStyle(R.style.ShowcaseTheme)
                    .setButtonPosition(btParams)
                    .setImagePosition(ivParams)
                    .replaceEndButton(button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hide must come first, because showOperationGuide reassigns
                            // showcaseView. Calling it first would make this line hide the new
                            // overlay instead.
                            showcaseView.hide();
                            getInstance().showOperationGuide(context);
                        }
                    })
                    .replaceIvContent(imageView);
            showcaseView = builder.build();
            showcaseView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 家长 主界面
     */
    private void setMainGuideParent(Activity context, Toolbar toolbar) {
        // Parent variant of the main guide: a single image with the toolbar's navigation button as
        // the target, and no tap listener, so it never uses the step counter.
        try {
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btParams.topMargin = 400;

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivParams.topMargin = 200;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.zs_one_one_one);
            Button button = new Button(context);
            button.setBackgroundResource(R.mipmap.zhidaola);

            ViewTarget navigationButtonViewTarget = ViewTargets.navigationButtonViewTarget(toolbar);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(context);
            builder.setTarget(navigationButtonViewTarget)
                    .withMaterialShowcase()
                    .setStyle(R.style.ShowcaseTheme)
                    .setButtonPosition(btParams)
                    .setImagePosition(ivParams)
                    .replaceEndButton(button)
                    .singleShot(2)
                    .replaceIvContent(imageView);

            // A local variable that shadows the field, so the shared showcaseView is left as it
            // was.
            ShowcaseView showcaseView = builder.build();
            showcaseView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This listener steps through the teacher main guide, one tap per step, using the outer
     * counter step. At 0 it highlights the camera item, at 1 the new-notice item, and at 2 it hides.
     * Each tap advances step.
     */
    class MainGuideTeacherOnClickListener implements View.OnClickListener {
        private Toolbar toolbar;
        private Context context;

        public MainGuideTeacherOnClickListener(Context context, Toolbar toolbar) {
            this.toolbar = toolbar;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // step belongs to GuideUtil, not to this listener, so it must be reset to 0 before each
            // new run.
            switch (step) {
                case 0:
                    // The second argument asks ShowcaseView to animate the move to the camera
                    // action item. Each step swaps in a new ImageView for the overlay's picture.
                    showcaseView.setShowcase(new ToolbarActionItemTarget(toolbar, R.id.item_camera_in_menu), true);
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.mipmap.zs_one_one_two);
                    showcaseView.setIvContent(imageView);
                    break;
                case 1:
                    showcaseView.setShowcase(new ToolbarActionItemTarget(toolbar, R.id.new_notice_in_menu), true);
                    imageView = new ImageView(context);
                    imageView.setImageResource(R.mipmap.zs_one_one_three);
                    showcaseView.setIvContent(imageView);
                    break;
                case 2:
                    // The third tap hides the overlay. Later values of step (3 and up) match no
                    // case and do nothing.
                    showcaseView.hide();
                    break;
            }
            // Incremented after the switch, so the first tap is handled as case 0.
            step++;
        }
    }

    /**
     * Tap counter shared by both listener classes on the singleton. It is reset to 0 by
     * setMainGuideTeacher and setMenuGuideTeacher.
     */
    int step = 0;

    /**
     * 老师 主界面
     */
    private void setMainGuideTeacher(Activity context, Toolbar toolbar) {
        try {
            // Reset first, so a repeated run starts again at the camera step instead of falling
            // past case 2.
            step = 0;
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btParams.topMargin = 400;

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivParams.topMargin = 200;
            ImageView imageView = new ImageView(context);
            // The first image goes with the navigation-button target. The listener swaps in the
            // later images on each tap.
            imageView.setImageResource(R.mipmap.zs_one_one_one);
            Button button = new Button(context);
            button.setBackgroundResource(R.mipmap.zhidaola);

            ViewTarget navigationButtonViewTarget = ViewTargets.navigationButtonViewTarget(toolbar);
            ShowcaseView.Builder builder = new ShowcaseView.Builder(context);
            builder.setTarget(navigationButtonViewTarget)
                    .withMaterialShowcase()
                    .setStyle(R.style.ShowcaseTheme)
                    .setButtonPosition(btParams)
                    .setImagePosition(ivParams)
                    .replaceEndButton(button)
                    .setOnClickListener(new MainGuideTeacherOnClickListener(context, toolbar))
                    .replaceIvContent(imageView);
            // Stored in the field, not a local, because MainGuideTeacherOnClickListener reads
            // showcaseView when it is tapped.
            showcaseView = builder.build();
            showcaseView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This listener reads the shared counter step. At 0 it moves the highlight to viewJoin, and at 1
     * it hides the showcase.
     */
    private class MenuGuideTeacherOnClickListener implements View.OnClickListener {
        private Activity context;
        private View viewJoin;

        public MenuGuideTeacherOnClickListener(Activity context, View viewJoin) {
            this.context = context;
            this.viewJoin = viewJoin;
        }

        @Override
        public void onClick(View v) {
            switch (step) {
                case 0:
                    showcaseView.setShowcase(new ViewTarget(viewJoin), true);
                    break;
                case 1:
                    showcaseView.hide();
                    break;
            }
        }
    }

    /**
     * 老师 菜单教程
     */
    private void setMenuGuideTeacher(Activity context, View add, View join) {
        try {
            // Resets the counter shared with the tap listeners before a new overlay is stored in
            // the field.
            step = 0;
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btParams.topMargin = 400;

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivParams.topMargin = 200;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.zs_five_one_one);
            Button button = new Button(context);
            button.setBackgroundResource(R.mipmap.zhidaola);

            ShowcaseView.Builder builder = new ShowcaseView.Builder(context);
            builder.withMaterialShowcase()
                    .setStyle(R.style.ShowcaseTheme)
                    .setButtonPosition(btParams)
                    .setImagePosition(ivParams)
                    .replaceEndButton(button)
                    .replaceIvContent(imageView);
            showcaseView = builder.build();
            showcaseView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 老师 设置引导页
     */
    private void setOperationGuideLeftTouch(Activity context, int res) {
        // The button is placed 200 px above the bottom edge and the image is centered. It uses the
        // same layout as setOperationGuideTeacher with a caller-supplied image.
        try {
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // bottomMargin only takes effect because of the ALIGN_PARENT_BOTTOM rule above it.
            btParams.bottomMargin = 200;

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(res);
            Button button = new Button(context);
            button.setBackgroundResource(R.mipmap.zhidaola);

            ShowcaseView.Builder builder = new ShowcaseView.Builder(context);
            builder.withMaterialShowcase()
                    .setStyle(R.style.ShowcaseTheme)
                    .setButtonPosition(btParams)
                    .setImagePosition(ivParams)
                    .replaceEndButton(button)
                    .replaceIvContent(imageView);
            showcaseView = builder.build();
            showcaseView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 老师 设置引导页
     */
    private void setOperationGuideTeacher(Activity context, @DrawableRes int res) {
        // Reached from the class guide's tap handler. Storing the result in showcaseView replaces
        // the class overlay that handler just hid.
        try {
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btParams.bottomMargin = 200;

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(res);
            Button button = new Button(context);
            button.setBackgroundResource(R.mipmap.zhidaola);

            ShowcaseView.Builder builder = new ShowcaseView.Builder(context);
            builder.withMaterialShowcase()
                    .setStyle(R.style.ShowcaseTheme)
                    .setButtonPosition(btParams)
                    .setImagePosition(ivParams)
                    .replaceEndButton(button)
                    .replaceIvContent(imageView);
            showcaseView = builder.build();
            showcaseView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 老师 聊天界面教程
     */
    private static void setChatActivityGuideTeacher(Activity context) {
        // Being static, it keeps the overlay in a local variable. Its margins (600 and 300) sit
        // lower on screen than those of the main guides (400 and 200).
        try {
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btParams.topMargin = 600;

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ivParams.topMargin = 300;
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.zs_five_one_one);
            Button button = new Button(context);
            button.setBackgroundResource(R.mipmap.zhidaola);

            ShowcaseView.Builder builder = new ShowcaseView.Builder(context);
            builder.withMaterialShowcase()
                    .setStyle(R.style.ShowcaseTheme)
                    .setButtonPosition(btParams)
                    .setImagePosition(ivParams)
                    .replaceEndButton(button)
                    .replaceIvContent(imageView);
            ShowcaseView showcaseView = builder.build();
            showcaseView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
