/*
 * Supplies the order screen's four pager pages. Each page is inflated from its own layout, added
 * to the container and handed to the matching OrderFragment bind or load method, and the inflated
 * View itself is returned as the page's key object.
 */
package com.renrerex.main;

import android.view.View;
import android.view.ViewGroup;

import com.renrerex.R;

class MainPagerAdapter extends android.support.v4.view.PagerAdapter {

    final OrderFragment owner;

    MainPagerAdapter(OrderFragment owner) {

        this.owner = owner;
    }

    @Override
    public int getCount() {

        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Position 0, and any position outside 1 to 3, keeps the status layout.
        int res = R.layout.tab_status;

        switch (position) {

            case 1:
                res = R.layout.tab_order;
                break;

            case 2:
                res = R.layout.tab_template;
                break;

            case 3:
                res = R.layout.tab_history;
                break;
        }
        // Inflating with attachToRoot false gives the view the container's layout params without
        // adding it, so the explicit addView below adds it exactly once.
        View view = owner.getActivity().getLayoutInflater().inflate(res, container, false);
        container.addView(view);

        switch (position) {

            case 1:
                owner.bindOrderView(view);
                break;

            case 0:
                owner.bindStatusView(view);
                break;

            case 2:
                owner.loadTemplates(view);
                break;

            case 3:
                owner.bindHistoryView(view);
                break;
        }
        // Set after every page is built, so the flag is true as soon as any tab exists.
        owner.resumed = true;
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return (object == view);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View)object);
    }
}
