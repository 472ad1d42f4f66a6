/*
 * Shows a help web page and builds a prefilled support email. onCreateView inflates the layout and
 * looks up the web view and the "email us" text. onViewCreated then collects the app version, the
 * stored country and the current provider into the subject and message fields, which the click
 * listener reads, and loads the help URL. canGoBack and goBack let the host send back presses into
 * the web view's history, and onDestroy removes the listener before it destroys the web view.
 */
package com.yo.tv.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.SharedPreferencesUtil;

public class ContactHelpFragment extends MainFragment
{

    public static final String TAG = ContactHelpFragment.class.getSimpleName();
    private WebView ContactWebView;
    private View rootLayout;
    private TextView emailUs;
    private String subject;
    private String message;
    /**
     * Reads subject and message when the click happens, so it sends the values set in
     * onViewCreated. ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
     * addresses.
     */
    private View.OnClickListener emailUsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@helpdesk.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);

            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootLayout = inflater.inflate(R.layout.menu_fragment_contacthelp, container, false);

        ContactWebView = (WebView) rootLayout.findViewById(R.id.contactweb);
        emailUs = (TextView) rootLayout.findViewById(R.id.email_us);

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        MSO mso = MSO.getMSO();
        // If the package lookup fails, the version stays an empty string, so the subject and body
        // are still built with a blank version.
        String version = "";
        try
        {
            version = Singleton.getInstance().getContext().getPackageManager()
                    .getPackageInfo(Singleton.getInstance().getContext().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        String country = SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext());
        String url = getString(R.string.helpdesk_url);

        // The footer starts with a separator and a notice. The provider and system-name lines are
        // added only when a current MSO exists, while the country, app name and version lines are
        // always added.
        message = "\n\n-------\n" + Singleton.getInstance().getContext().getResources().getString(R.string.Please_do_not_modify_the_information_below_003b_it_will_help_us_serve_you_better_);

        if (mso != null)
        {
            message += "\n\nTV Provider: " + mso.getHeadendId();
        }
        message += "\nCountry: " + country;

        if (mso != null)
        {
            message += "\nSystem Name: " + mso.getmSystemName();
        }
        message += "\nApp Identifier: " + Singleton.getInstance().getContext().getResources().getString(R.string.app_name);
        message += "\nApp version: " + version;

        // For example, model "Pixel", SDK 28, app name "Yo", version "2.1" and country "US" give
        // "Pixel,28 | Yo | 2.1 | US".
        subject = Build.MODEL + "," + Build.VERSION.SDK_INT + " | " +
                Singleton.getInstance().getContext().getResources().getString(R.string.app_name) + " | " + version + " | " +
                country;

        emailUs.setOnClickListener(emailUsClickListener);

        // Both overloads load the requested URL in this same view and return true, so followed
        // links stay inside the web view. The String form is used on older API levels and the
        // request form on newer ones.
        ContactWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {

                view.loadUrl(url.getUrl().toString());

                return true;
            }
        });

        ContactWebView.loadUrl(url);
    }

    public boolean canGoBack()
    {
        // The null check covers calls made before onCreateView has run. Returning false then
        // leaves the back press to the host.
        return ContactWebView == null ? false : ContactWebView.canGoBack();
    }

    public void goBack()
    {
        ContactWebView.goBack();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the listener drops the view's hold on the anonymous listener, which captures
        // this fragment.
        removeReferences();

        if (ContactWebView != null)
        {
            ContactWebView.destroy();
        }
    }

    public void removeReferences()
    {
        this.emailUsClickListener = null;
        this.emailUs.setOnClickListener(null);
    }

    @Override
    public void refreshMainActivity()
    {

    }
}
