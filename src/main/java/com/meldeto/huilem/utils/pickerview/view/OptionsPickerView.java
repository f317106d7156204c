/*
 * A three-wheel picker built from NumberPickers. It is shown by adding its inflated layout to the
 * activity's content view, and removed after a slide-out animation. setPicker fills wheel 1, then
 * fills wheels 2 and 3 through refresh. User changes refill the wheels that follow, and
 * setSelectOptions sets and refills them in order. Only the submit button reports the three
 * indexes.
 */
package com.meldeto.huilem.utils.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.utils.pickerview.utils.PickerViewAnimateUtil;

import java.util.ArrayList;

/**
 * Bottom sheet with three linked wheels over the activity's content. Items show their
 * toString(). With linkage, wheel 2 lists options2Items.get(o1) and wheel 3
 * options3Items.get(o1).get(o2); a change in one wheel resets the wheels after it to 0.
 */
public class OptionsPickerView<T> implements View.OnClickListener {
    private ViewGroup decorView;
    private View rootView;
    private View contentContainer;
    private TextView tvTitle;
    private NumberPicker[] wheels = new NumberPicker[3];
    private boolean[] cyclic = new boolean[3];
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        // The context must be an Activity, since the sheet is attached to its content view.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = LayoutInflater.from(context).inflate(R.layout.pickerview_options, decorView, false);
        contentContainer = rootView.findViewById(R.id.pickerview_content);
        tvTitle = (TextView) rootView.findViewById(R.id.pickerview_title);
        // 点击外部、取消或确定都会关闭
        rootView.setOnClickListener(this);
        rootView.findViewById(R.id.pickerview_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.pickerview_submit).setOnClickListener(this);
        int[] ids = {R.id.pickerview_options1, R.id.pickerview_options2, R.id.pickerview_options3};
        for (int i = 0; i < 3; i++) {
            final int next = i + 1;
            wheels[i] = (NumberPicker) rootView.findViewById(ids[i]);
            // Blocks focus on the wheel's inner text field, so the wheel cannot be typed into.
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Wheel 1 refreshes wheels 2 and 3, wheel 2 refreshes wheel 3, and wheel 3
                    // refreshes nothing.
                    if (linkage && next < 3) {
                        refresh(next);
                    }
                }
            });
        }
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        setItems(0, options1Items);
        refresh(1);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // The flags are kept so setItems can reapply each one after refilling a wheel.
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) {
            wheels[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // setValue does not notify the value-change listener, so each level is refreshed by hand
        // before the next is set. With linkage, (2, 1, 0) shows options2Items.get(2) and picks its
        // index 1, then shows options3Items.get(2).get(1) and picks 0.
        wheels[0].setValue(option1);
        refresh(1);
        wheels[1].setValue(option2);
        refresh(2);
        wheels[2].setValue(option3);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        // Adding a view that already has a parent throws, so a second show does nothing, even
        // during the dismiss animation.
        if (rootView.getParent() != null) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    private void dismiss() {
        Animation out = AnimationUtils.loadAnimation(rootView.getContext(),
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentContainer.startAnimation(out);
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removal waits for the slide-out animation, so the animation plays to its end.
                decorView.removeView(rootView);
            }
        }, out.getDuration());
    }

    @Override
    public void onClick(View v) {
        // The values are indexes into the item lists, not the items themselves.
        if (v.getId() == R.id.pickerview_submit && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
        }
        // Cancel, a tap outside and submit all close the sheet.
        dismiss();
    }

    /**
     * Fills wheel 1 or 2 from the selection before it (the first lists without linkage), then
     * the wheel after it.
     */
    private void refresh(int level) {
        // Without linkage, the later wheels always come from the first lists, whatever is
        // selected.
        int option1 = linkage ? wheels[0].getValue() : 0;
        if (level == 1) {
            setItems(1, options2Items.get(option1));
            refresh(2);
        } else {
            setItems(2, options3Items.get(option1).get(linkage ? wheels[1].getValue() : 0));
        }
    }

    private void setItems(int level, ArrayList<T> items) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        NumberPicker wheel = wheels[level];
        // The old labels are cleared before the range changes, so NumberPicker never pairs a new
        // range with an old, shorter label array.
        wheel.setDisplayedValues(null);
        // An empty list gives a max of -1, which NumberPicker rejects, so every list must have at
        // least one item. The min stays at its default of 0.
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(cyclic[level]);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
