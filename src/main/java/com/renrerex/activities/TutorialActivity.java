/*
 * Tutorial screen that shows its pages in a ViewPager, starting at page 0, with a page listener
 * that receives this activity.
 */
package com.renrerex.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.renrerex.App;
import com.renrerex.R;

public class TutorialActivity extends FragmentActivity {
    
    @Override
	public void onBackPressed() {
        super.onBackPressed();
        ((App) this.getApplication()).profile.setFirstLaunch(Boolean.valueOf(false));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        ViewPager pager = (ViewPager) this.findViewById(R.id.pager);
        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(this, this.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new TutorialPageListener(this));
    }
}
