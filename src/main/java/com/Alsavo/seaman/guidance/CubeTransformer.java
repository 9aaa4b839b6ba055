/*
 * A ViewPager page transformer whose transformPage is empty, so pages scroll with no extra effect.
 */
package com.Alsavo.seaman.guidance;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
    }
}
