/*
 * Hosts a ContactHelpFragment in a bare activity after saving uk as the country preference. It
 * then checks the page the web view loads and the e-mail that the email button starts. The country
 * ends both the subject and the body's details, next to the app name and the installed version
 * name read from the package manager.
 */
package com.yo.tv.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contact and help: the help desk page named by the setting, and an e-mail to support carrying the
 * device and app details.
 */
@RunWith(YoTvTestRunner.class)
public class ContactHelpFragmentTest
{
    @Test
    public void showsTheHelpDeskAndWritesToSupportWithTheDetails() throws Exception
    {
        Context context = Singleton.getInstance().getContext();
        // Saved before the fragment is shown, so the page and the e-mail can both be checked for
        // uk.
        SharedPreferencesUtil.savePreferences("country", "uk", context);
        ContactHelpFragment help = new ContactHelpFragment();
        AppCompatActivity host = FragmentHost.show(help);

        assertEquals("http://127.0.0.1:8780/help/home", shadowOf((WebView) help.getView().findViewById(R.id.contactweb)).getLastLoadedUrl());

        help.getView().findViewById(R.id.email_us).performClick();
        // The started activity is a chooser, and its EXTRA_INTENT holds the SENDTO mail intent.
        Intent email = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" | " + context.getString(R.string.app_name) + " | " + version + " | uk"));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("\nCountry: uk\nApp Identifier: " + context.getString(R.string.app_name) + "\nApp version: " + version));
    }
}
