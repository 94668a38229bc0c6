/*
 * Pager adapter that turns paired lists of image ids and texts into one DetailsFragment per
 * position, passing each pair through that fragment's argument bundle.
 */
package com.daldario.calculator;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Integer> imageIds;
    private ArrayList<String> texts;

    public ImagePagerAdapter(FragmentManager fm, ArrayList<Integer> imageIds, ArrayList<String> texts) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed, while
        // off-screen pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.imageIds = imageIds;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // The page count follows texts, so imageIds needs at least as many entries, or getItem
        // throws IndexOutOfBoundsException.
        return texts.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Image", imageIds.get(position));
        bundle.putString("Text", texts.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }
}
