/*
 * Stores the selected order tab in OrderFragment's static pendingTab and reloads server data for
 * the tabs that show it: the status on tab 0 and the history on tab 3.
 */
package com.renrerex.main;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    private final OrderFragment owner;
    
    PageChangeListener(OrderFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 3 leave pendingTab unchanged; RefreshListener reads this value to
        // choose what a pull-to-refresh reloads.
        switch (position) {
            case 0:
                owner.refreshStatus();
                OrderFragment.pendingTab = 0;
                break;
            
            case 1:
                OrderFragment.pendingTab = 1;
                break;
            case 2:
                OrderFragment.pendingTab = 2;
                break;
            case 3:
                owner.refreshHistory();
                OrderFragment.pendingTab = 3;
                break;
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
