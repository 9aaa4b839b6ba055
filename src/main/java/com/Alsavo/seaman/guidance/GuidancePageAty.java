/*
 * Shows a swipeable guide of full-screen images, picked for Chinese or any other language, and
 * opens the main screen when the user keeps dragging past the last page. onCreate builds one
 * ImageView per image id after super.onCreate returns, so it relies on initialized having filled
 * images and list by then. The three pager callbacks share isScrolling, lastValue and count to
 * spot a drag that no longer moves the last page.
 */
package com.Alsavo.seaman.guidance;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Alsavo.seaman.BaseAty;
import com.Alsavo.seaman.MainActivity;
import com.Alsavo.seaman.R;
import com.Alsavo.seaman.config.Config;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.config.Settings;

import java.util.ArrayList;
import java.util.List;

public class GuidancePageAty extends BaseAty implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPageAdapter adapter;
    private int currIndex;
    /**
     * Starts below any pixel offset the pager reports, so the very first scroll callback cannot
     * count as an unchanged offset.
     */
    private int lastValue = -1;
    private List<ImageView> list;
    private boolean isScrolling = false;
    /**
     * 0 until the main screen has been launched, then 1, so the launch happens once per stay on a
     * page.
     */
    private int count = 0;
    private int[] images;
    private ImageView[] point;

    @ViewInject(R.id.guidance_vp)
    private ViewPager guidance_vp;

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_guidance_page;
    }

    @Override
    protected void initialized() {
        this.list = new ArrayList<>();
        this.currIndex = 0;
        String language = Config.getLanguage(this);
        // Both "zh" and "cn" pick the Chinese images; any other value, null included, gets the
        // English set.
        if ("zh".equals(language) || "cn".equals(language)) {
            this.images = new int[]{R.drawable.a, R.drawable.b, R.drawable.c};
        } else {
            this.images = new int[]{R.drawable.a_en, R.drawable.b_en, R.drawable.c_en};
        }
        this.point = new ImageView[this.images.length];
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One params object sized to the stored screen width and height is shared by every page,
        // so each image fills the screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Settings.displayWidth, Settings.displayHeight);
        for (int i : this.images) {
            ImageView view = new ImageView(this);
            view.setImageResource(i);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            this.list.add(view);
        }
        this.adapter = new ViewPageAdapter(this.list);
        this.guidance_vp.setAdapter(this.adapter);
        this.guidance_vp.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dragging past the last page (offset unchanged) leaves the guide
        if (this.isScrolling && this.lastValue == positionOffsetPixels && position == this.list.size() - 1 && this.count == 0) {
            // Set before launching so later callbacks of the same drag fail the check. For
            // example, on page 3 of 3 a drag that cannot move reports offset 0 twice in a row, and
            // the second report launches once.
            this.count = 1;
            startActivity(MainActivity.class, null);
            finish();
        }
        // Stored after the check, so each callback compares against the previous callback's
        // offset.
        this.lastValue = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        this.count = 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling and idle clear the flag, so only an active drag can leave the guide.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.isScrolling = true;
        } else {
            this.isScrolling = false;
        }
    }
}
