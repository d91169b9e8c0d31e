/*
 * A row of text tabs tied to a ViewPager. setViewPager makes one equal-width tab per page, titled
 * from the tabs string array, and keeps the current page's tab selected and bold as pages change.
 * Tapping a tab turns the pager to the page with the same index. setViewPager must come before the
 * other calls, since they use the pager.
 */
package com.renrerex.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrerex.R;

public class TabLayout extends LinearLayout implements View.OnClickListener {
    private ViewPager viewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        String[] titles = getResources().getStringArray(R.array.tabs);
        // The tabs array needs at least as many entries as the adapter has pages.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        markTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setTab(int position) {
        viewPager.setCurrentItem(position);
    }

    private void markTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void onClick(View tab) {
        // The tabs are the only children, added in page order, so a tap on the third tab turns to
        // page 2 and the page listener then bolds it.
        viewPager.setCurrentItem(indexOfChild(tab));
    }
}
