/*
 * Support-library Fragment base whose onCreate only calls the superclass.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class YoFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
