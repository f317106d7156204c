/*
 * Shows a swipeable intro with one page per file in the "nav" asset folder, and opens the login
 * screen when the image on the last page is tapped. onCreate builds every page up front, and the
 * pager adapter only attaches and detaches those stored views. The page listener keeps currItem up
 * to date so onClick can tell whether the last page is showing.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.meldeto.huilem.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.welcome)
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.vp_welcome)
    ViewPager mViewPager;
    /**
     * Starts at 0 and is updated only on page selection, so with a single page the first tap
     * already counts as the last page.
     */
    int currItem;
    ImageOptions options = new ImageOptions.Builder().setAutoRotate(true).build();
    LayoutInflater lf;
    List<View> views = new ArrayList<>();
    private int lastX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it comes before
        // super.onCreate and the view injection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        lf = LayoutInflater.from(this);
        try {
            // Each asset name becomes one page, in the order the list returns them.
            String[] navs = getAssets().list("nav");
            views.clear();
            for (String navName : navs) {
                View view = lf.inflate(R.layout.welcome_item, null);
                ImageView ivWel = (ImageView) view.findViewById(R.id.iv_welcom);
                ivWel.setOnClickListener(this);
                // The xUtils image loader loads the asset into the view, with auto-rotation from
                // the shared options.
                x.image().bind(ivWel, "assets://nav/" + navName, options);
                views.add(view);
            }
            // Pages are never recreated: instantiateItem adds the stored view and returns that
            // same view as the key, which is why isViewFromObject compares by identity.
            mViewPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return views.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView(views.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(views.get(position));
                    return views.get(position);
                }
            });
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currItem = position;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on earlier pages are ignored. With an empty folder there are no pages, so this
        // never matches.
        if (currItem == views.size() - 1) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

}
