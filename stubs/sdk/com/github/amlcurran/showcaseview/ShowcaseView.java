// Stand-in for ShowcaseView (com.github.amlcurran.showcaseview), the fork the app uses: a dimmed
// full-screen overlay on the activity's decor view with a clear circle on the target, the given
// image and the given end button; the button calls the listener, or else hides the overlay.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView extends RelativeLayout {

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long mShotId;
    private Target mTarget;
    private ImageView mIvContent;

    private ShowcaseView(Context context, long shotId) {
        super(context);
        mShotId = shotId;
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        // the overlay takes all touches away from the screen below
        setClickable(true);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB3000000);
        Point point = mTarget == null ? null : mTarget.getPoint();
        if (point != null) {
            canvas.drawCircle(point.x, point.y, 48 * getResources().getDisplayMetrics().density, mClearPaint);
        }
    }

    /** Shows the overlay, unless it is single-shot and was shown before. */
    public void show() {
        if (mShotId >= 0) {
            String key = "hasShot" + mShotId;
            SharedPreferences prefs = getContext().getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
            if (prefs.getBoolean(key, false)) {
                return;
            }
            prefs.edit().putBoolean(key, true).apply();
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setShowcase(Target target, boolean animate) {
        mTarget = target;
        invalidate();
    }

    /** Puts the image in place of the current one, in the same position. */
    public void setIvContent(ImageView imageView) {
        LayoutParams params = (LayoutParams) mIvContent.getLayoutParams();
        removeView(mIvContent);
        mIvContent = imageView;
        addView(imageView, 0, params);
    }

    public static class Builder {

        private final Activity mActivity;
        private Target mTarget;
        private LayoutParams mButtonParams;
        private LayoutParams mImageParams;
        private Button mButton;
        private ImageView mImage;
        private OnClickListener mListener;
        private long mShotId = -1;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder withMaterialShowcase() {
            return this;
        }

        /** The look is fixed; the style is not read. */
        public Builder setStyle(int theme) {
            return this;
        }

        public Builder setTarget(Target target) {
            mTarget = target;
            return this;
        }

        public Builder setButtonPosition(LayoutParams params) {
            mButtonParams = params;
            return this;
        }

        public Builder setImagePosition(LayoutParams params) {
            mImageParams = params;
            return this;
        }

        public Builder replaceEndButton(Button button) {
            mButton = button;
            return this;
        }

        public Builder replaceIvContent(ImageView imageView) {
            mImage = imageView;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder singleShot(long shotId) {
            mShotId = shotId;
            return this;
        }

        /** Adds the overlay, hidden until show(), to the activity's decor view. */
        public ShowcaseView build() {
            final ShowcaseView view = new ShowcaseView(mActivity, mShotId);
            view.mTarget = mTarget;
            view.mIvContent = mImage;
            view.addView(mImage, mImageParams);
            view.addView(mButton, mButtonParams);
            mButton.setOnClickListener(mListener != null ? mListener : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.hide();
                }
            });
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
