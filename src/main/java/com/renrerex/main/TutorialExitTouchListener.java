/*
 * On the exit button, pressing down swaps the slide image to tutorial_8. Releasing clears the
 * first-launch flag in the app profile and finishes the activity, but only if the fragment is
 * still attached. Returning false leaves the touch unconsumed, so the button's own press handling
 * still runs.
 */
package com.renrerex.main;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renrerex.App;
import com.renrerex.R;

class TutorialExitTouchListener implements View.OnTouchListener {

    final TutorialSlideFragment fragment;
    final ImageView image;

    TutorialExitTouchListener(TutorialSlideFragment fragment, ImageView image) {

        this.fragment = fragment;
        this.image = image;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) image.setImageResource(R.drawable.tutorial_8);

        if (event.getAction() == MotionEvent.ACTION_UP) {

            Activity activity = fragment.getActivity();

            if (activity != null) {

                ((App) activity.getApplication()).profile.setFirstLaunch(false);
                activity.finish();
            }
        }
        return false;
    }
}
