/*
 * Shows a page from a "url" argument in a web view with JavaScript enabled, and keeps link
 * navigation inside that view. If the argument is missing, the fragment pops the back stack
 * instead of showing a blank page. The pause, resume and destroy callbacks are passed on to the
 * web view, and canGoBack and goBack expose its history to the host.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yo.tv.R;

public class GoogleWebViewFragment extends YoFragment
{
    public static final String TAG = GoogleWebViewFragment.class.getSimpleName();
    public static final String Title = "";
    private WebView mGoogleWebView;
    private View rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        rootLayout = inflater.inflate(R.layout.base_fragment_webview, container, false);
        mGoogleWebView = (WebView) rootLayout.findViewById(R.id.google);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Bundle extras = getArguments();
        // url stays null when the arguments lack the "url" key, which leads to the popBackStack
        // branch below.
        String url = null;
        if (extras.containsKey("url"))
        {
            url = extras.getString("url");
        }

        mGoogleWebView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL here and returning true keeps every link in this view. Both overloads
        // are needed because newer API levels call the request-based one.
        mGoogleWebView.setWebViewClient(new WebViewClient()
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

        if (url != null)
        {
            mGoogleWebView.loadUrl(url);
        }
        else
        {
            // With no URL there is nothing to show, so the fragment's back-stack entry is popped
            // right away.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Passing pause on lets the web view suspend its own work while the fragment is hidden.
        // The null check covers a fragment whose view was never created.
        if (mGoogleWebView != null)
        {
            mGoogleWebView.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mGoogleWebView != null)
        {
            mGoogleWebView.destroy();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (mGoogleWebView != null)
        {
            mGoogleWebView.onResume();
        }
    }

    public boolean canGoBack()
    {
        // Returns false when there is no web view, so the host handles the back press itself.
        return mGoogleWebView == null ? false : mGoogleWebView.canGoBack();
    }

    public void goBack()
    {
        mGoogleWebView.goBack();
    }
}
