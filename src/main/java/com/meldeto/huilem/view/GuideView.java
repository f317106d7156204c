/*
 * Shows a title-less dialog sized to the full screen width and height, holding one image that
 * closes the dialog when tapped; callers reach that image through getImageView to set what it
 * shows.
 */
package com.meldeto.huilem.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.utils.AndroidUtil;

public class GuideView extends Dialog {

    private ImageView imageView;

    public GuideView(Context context) {
        super(context, R.style.MyDialogStyle);
        // requestWindowFeature has to run before setContentView, because a window's features are
        // fixed once its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_view);
		imageView = (ImageView) findViewById(R.id.iv_guide);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = AndroidUtil.getScreenHeight(context);
        params.width = AndroidUtil.getScreenWidth(context);
        getWindow().setAttributes(params);
        imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GuideView.this.dismiss();
			}
		});
	}

    public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Only the one-argument constructor inflates the layout, so after this or the next constructor
	 * getImageView returns null.
	 */
	public GuideView(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GuideView(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
