/*
 * Shows one tutorial slide: newInstance stores the page number in the arguments, onCreate reads it
 * back, and onCreateView sets that page's image and wires the exit button.
 */
package com.renrerex.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renrerex.R;

public class TutorialSlideFragment extends Fragment {

    private int page;

    /**
     * Use this factory rather than the constructor; onCreate reads "page" from the arguments and
     * fails if no arguments were set.
     */
    public static TutorialSlideFragment newInstance(int page) {

        TutorialSlideFragment fragment = new TutorialSlideFragment();

        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.tutorial_slide_fragment, container, false);

        ImageView imgTutorial = (ImageView) rootView.findViewById(R.id.ivTutorialImage);

        ImageButton btnExit = (ImageButton) rootView.findViewById(R.id.btnTutorialExit);
        // The listener receives the image view so a press can swap the shown picture; it is
        // attached on every page.
        btnExit.setOnTouchListener(new TutorialExitTouchListener(this, imgTutorial));

        // Pages 0 to 6 map to tutorial_1 to tutorial_7; any other page keeps whatever image the
        // layout sets.
        switch (page) {

            case 0: imgTutorial.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tutorial_1));
                break;

            case 1: imgTutorial.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tutorial_2));
                break;

            case 2: imgTutorial.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tutorial_3));
                break;

            case 3: imgTutorial.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tutorial_4));
                break;

            case 4: imgTutorial.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tutorial_5));
                break;

            case 5: imgTutorial.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tutorial_6));
                break;

            case 6: imgTutorial.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tutorial_7));
                break;
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so page is set by the time the slide image is chosen.
        page = getArguments().getInt("page");
    }
}
