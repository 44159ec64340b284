package com.evrabex.ayy;

import android.support.v4.view.ViewPager;

/**
 * Keeps the two tab radio buttons in step with the swiped page. Every selection reloads the newly
 * shown page from page 1.
 */
public class MyAppraiseActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyAppraiseActivity activity;

    public MyAppraiseActivity$MyOnPageChangeListener(MyAppraiseActivity paramMyAppraiseActivity) {
        this.activity = paramMyAppraiseActivity;
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    }

    @Override
    public void onPageSelected(int paramInt) {
        if (paramInt == 0) {
            this.activity.mRradioBtn_Appraised.setChecked(true);
            this.activity.mRradioBtn_noAppraise.setChecked(false);
        } else {
            this.activity.mRradioBtn_Appraised.setChecked(false);
            this.activity.mRradioBtn_noAppraise.setChecked(true);
        }
        if (this.activity.viewPager != null)
            this.activity.onRefresh();
    }
}
