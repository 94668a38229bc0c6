/*
 * Fragment that shows one image and one text, both read from its argument bundle under the keys
 * "Image" and "Text" that ImagePagerAdapter writes.
 */
package com.daldario.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DetailsFragment extends Fragment {

    String text;
    int imageRes;
    TextView textView;
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_premium_details, container, false);
        textView = v.findViewById(R.id.detailsTextView);
        imageView = v.findViewById(R.id.detailsImageView);

        // Get data from arguments
        if (getArguments() != null) {
            // getInt gives 0 and getString gives null for an absent key, so a bundle without these
            // entries leaves imageRes at 0 and text at null.
            imageRes = getArguments().getInt("Image");
            text = getArguments().getString("Text");
        }

        // Set data to views
        if (getActivity() != null) {
            // Views are filled only while the fragment is attached to an activity. Without
            // arguments they receive 0 and null.
            imageView.setImageResource(imageRes);
            textView.setText(text);
        }

        return(v);
    }
}
