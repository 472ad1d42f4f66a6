package com.yo.tv;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.Robolectric;

/**
 * A plain activity of the app's theme, for the parts the app shows inside the home screen
 * (settings pages, rows and their take-overs).
 */
public final class FragmentHost
{
    private FragmentHost()
    {
    }

    public static AppCompatActivity open()
    {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    public static AppCompatActivity show(Fragment fragment)
    {
        AppCompatActivity host = open();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
