/*
 * Builds an overflow menu as a focusable popup, labels its share and consult entries by whether
 * the user owns the class, and shows the teacher block only when isTeacher is true. The entry
 * views are public fields, and the class attaches no click handling to them itself.
 * showPopupWindow opens the menu near the top-right corner, or closes it if it is already showing.
 */
package com.meldeto.huilem.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.utils.AndroidUtil;

public class MorePopWindow extends PopupWindow {

    public View sendNotice_in_submenu;
    public View sendQuick_in_submenu;
    private View contentView;
    public View share;
    public View answer;
    public View manage;
    private View teacherFunction;
    private boolean isTeacher = true;

    Activity activity;
    public MorePopWindow(Activity context, boolean isTeacher, boolean isClassOwner){
        super();
        this.isTeacher = isTeacher;
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.action_overflow_menu, null);
        // Display width in pixels; the popup takes half of it minus 40, so a 1080-pixel-wide
        // screen gives a 500-pixel menu.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        this.setContentView(contentView);
        this.setWidth(w/2 - 40);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A transparent but non-null background is set, which PopupWindow needs, together with
        // setOutsideTouchable, for outside touches and the back key to dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        // backgroundAlpha is called with 0.8 here, during construction, and not in
        // showPopupWindow.
        AndroidUtil.backgroundAlpha(activity, 0.8f);

        sendNotice_in_submenu = contentView.findViewById(R.id.sendNotice_in_submenu);
        sendQuick_in_submenu = contentView.findViewById(R.id.sendQuick_in_submenu);
        teacherFunction = contentView.findViewById(R.id.ll_teacher_function);

        TextView dy = (TextView) contentView.findViewById(R.id.tv_dy);
        share = contentView.findViewById(R.id.share);
        answer = contentView.findViewById(R.id.answer);
        manage = contentView.findViewById(R.id.manage);

        TextView share_tv = (TextView) contentView.findViewById(R.id.share_tv);
        if (isClassOwner){
            share_tv.setText("邀请家长");
            dy.setText("作业辅导");
        }else {
            share_tv.setText("分享班级");
            dy.setText("咨询老师");
        }
        this.setTouchable(true);

        this.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // GONE removes the teacher block from the layout, so the menu gets shorter instead of
        // leaving a gap.
        if (isTeacher){
            teacherFunction.setVisibility(View.VISIBLE);
        } else {
            teacherFunction.setVisibility(View.GONE);
        }
    }

    public void showPopupWindow(View parent) {

        if (!this.isShowing()) {
            // 显示窗口
            int x = AndroidUtil.dp2px(activity, 8);
            int y = AndroidUtil.dp2px(activity, 81);
            this.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, x, y); // 设置layout在PopupWindow中显示的位置
        } else {
            this.dismiss();
        }
    }
}
