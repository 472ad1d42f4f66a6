/*
 * Base for fragments whose subclasses must supply refreshMainActivity.
 */
package com.yo.tv.fragments;

import android.support.v4.app.Fragment;

import com.yo.tv.interfaces.IRefreshMainActivity;

public abstract class MainFragment extends Fragment implements IRefreshMainActivity {
    @Override
    public abstract void refreshMainActivity();
}
