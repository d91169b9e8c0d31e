package com.renrerex.main;

import android.view.View;

/**
 * Shrinks and fades neighbouring pages while they slide, leaving only pages within one width of
 * the centre visible.
 */
class DepthPageTransformer implements android.support.v4.view.ViewPager.PageTransformer {

    final OrderFragment owner;

    DepthPageTransformer(OrderFragment owner) {

        this.owner = owner;
    }

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Pages more than one width to the left are hidden.
        if (position < -1) { // [-Infinity,-1)

            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]

            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.85F, 1 - Math.abs(position));
            // At |position| 0.5 the scale is max(0.85, 0.5) = 0.85, so each margin is (1 - 0.85) /
            // 2 = 7.5% of the page size.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Left pages move right and right pages move left, pulling the shrunk page back toward
            // the centre.
            if (position < 0) view.setTranslationX(horzMargin - vertMargin / 2);
            else view.setTranslationX(- horzMargin + vertMargin / 2);
            // Scale the page down (between 0.85 and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Fade the page relative to its size.
            view.setAlpha(0.5F + (scaleFactor - 0.85F) / (1 - 0.85F) * (1 - 0.5F));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
