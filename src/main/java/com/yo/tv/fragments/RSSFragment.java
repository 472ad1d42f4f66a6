/*
 * Shows one RSS item as a scrolling page: a banner image, title, author, date, the item's own HTML
 * body in the upper WebView, and the item's linked web page in a second WebView held in a panel
 * parked below the screen. Loading is chained: the body WebView finishing its first render starts
 * the load of the linked page, and only then does the panel begin to peek in as the scroll nears
 * the end. A swipe up on the peeking page, or a pull up at the bottom of the text, slides the
 * panel over the whole screen. A pull down on it, or a back press, returns it. The realPageLoaded
 * and showFullArticle flags gate every one of these transitions, and removeReferences detaches the
 * listeners before the WebViews are destroyed.
 */
package com.yo.tv.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.WebViewActivity;
import com.yo.tv.database.RSSObject;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

public class RSSFragment extends YoFragment {

    public static final String TAG = RSSFragment.class.getSimpleName();
    public static final String Title = "";

    private View rootLayout;
    private RSSObject rssObject;
    /**
     * text renders the item's own HTML body, and realArticle loads the page at the item's link.
     */
    private WebView text, realArticle;
    private ScrollView rootScrollView;
    /**
     * The blockers cover each WebView until its first page finishes. The placeholder's height sets
     * how far the article panel may peek up at the end of the scroll.
     */
    private View textBlocker, realBlocker, articlePlaceholder;
    private SwipyRefreshLayout textRefreshLayout, articleRefreshLayout;
    private LinearLayout realArticleHolder, textHolder;
    private TextView author, postDate, title;
    private ImageView banner;
    private ProgressBar textSpinner, realArticleSpinner;
    Animation bottomUp;

    private String transitionName;

    /**
     * Set once realArticle.loadUrl has been issued from the body's onPageFinished. It stops the
     * link from being loaded twice, lets the panel peek, and makes setupView(false) skip
     * re-rendering.
     */
    private boolean realPageLoaded = false;
    /**
     * True while the article panel covers the screen. While it is set, the scroll listener stops
     * moving views, and realArticle's page-finished handler leaves the swipe listener detached.
     */
    private boolean showFullArticle = false;

    /**
     * The bundle key must match the one onViewCreated reads back the item from.
     */
    public static RSSFragment newInstance(RSSObject rssObject) {
        RSSFragment frag = new RSSFragment();
        Bundle args = new Bundle();
        args.putParcelable("rssObject", rssObject);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_rss, container,
                false);
        rootLayout.setTag(this);
        banner = (ImageView) rootLayout.findViewById(R.id.banner);
        title = (TextView) rootLayout.findViewById(R.id.title);
        text = (WebView) rootLayout.findViewById(R.id.text);
        // Links tapped in the body open in WebViewActivity instead of navigating the body WebView.
        // Returning true cancels the load here. The String and WebResourceRequest overloads cover
        // older and newer API levels.
        text.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                view.getContext().startActivity(intent);
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("url", url.getUrl().toString());
                view.getContext().startActivity(intent);
                return true;
            }

            // Runs after every body render, including the re-renders from setupView. Only the
            // first one starts loading the linked page, because realPageLoaded is set right after.
            @Override
            public void onPageFinished(WebView view, String url) {
                textBlocker.setVisibility(View.GONE);
                Util.removeSpinner(textSpinner);
                if (!realPageLoaded) {
                    realArticle.loadUrl(rssObject.getLink());
                    realPageLoaded = true;
                }
            }
        });
        text.getSettings().setJavaScriptEnabled(true);
        text.setBackgroundColor(Color.BLACK);
        rootScrollView = (ScrollView) rootLayout.findViewById(R.id.rootScroll);
        author = (TextView) rootLayout.findViewById(R.id.author);
        postDate = (TextView) rootLayout.findViewById(R.id.postDate);
        textHolder = (LinearLayout) rootLayout.findViewById(R.id.textHolder);
        // Banner height is a share of the activity height: with a 1000px activity it is 400px in
        // portrait (/2.5) and 666px in landscape (/1.5).
        if (Singleton.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            banner.getLayoutParams().height = (int) (Util.getActivityHeight(getActivity()) / 2.5);
        } else {
            banner.getLayoutParams().height = (int) (Util.getActivityHeight(getActivity()) / 1.5);
        }
        realArticle = (WebView) rootLayout.findViewById(R.id.realArticle);
        // Unlike the body, the article keeps all navigation inside its own WebView, so
        // onBackPressed can walk its history with canGoBack and goBack.
        realArticle.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                view.loadUrl(url.getUrl().toString());
                return true;
            }

            // Fires for every page that realArticle finishes, including later navigations. Unless
            // the panel is already full screen, it clears the spinner and blocker, allows the
            // bottom pull on the text, and attaches the swipe listener that opens the panel.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!showFullArticle) {
                    if (realArticleSpinner.getVisibility() == View.VISIBLE) {
                        Util.removeSpinner(realArticleSpinner);
                    }
                    textRefreshLayout.setEnabled(true);
                    realBlocker.setVisibility(View.GONE);
                    realArticle.setOnTouchListener(articleTouchListener);
                }
            }
        });
        realArticle.getSettings().setJavaScriptEnabled(true);
        realArticle.setBackgroundColor(Color.BLACK);
        realArticleHolder = (LinearLayout) rootLayout.findViewById(R.id.realArticleHolder);
        textBlocker = rootLayout.findViewById(R.id.textblocker);
        realBlocker = rootLayout.findViewById(R.id.realblocker);
        textSpinner = (ProgressBar) rootLayout.findViewById(R.id.textSpinner);
        realArticleSpinner = (ProgressBar) rootLayout.findViewById(R.id.realArticleSpinner);
        articlePlaceholder = rootLayout.findViewById(R.id.articlePlaceHolder);
        textRefreshLayout = (SwipyRefreshLayout) rootLayout.findViewById(R.id.textRefreshLayout);
        // BOTTOM means pulling up at the end of the text opens the full article. The article's TOP
        // pull, a pull downward, closes it again.
        textRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        articleRefreshLayout = (SwipyRefreshLayout) rootLayout.findViewById(R.id.articleRefreshLayout);
        articleRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        return rootLayout;
    }

    /**
     * WebView lifecycle is forwarded by hand, because WebViews are not paused or resumed with the
     * fragment automatically.
     */
    @Override
    public void onPause() {
        super.onPause();
        text.onPause();
        realArticle.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        text.onResume();
        realArticle.onResume();
    }

    @Override
    public void onDestroy() {
        // removeReferences runs before destroy so that clients and listeners are detached first.
        // The null checks cover a fragment whose view was never created.
        super.onDestroy();
        removeReferences();
        if (text != null) {
            text.destroy();
        }
        if (realArticle != null) {
            realArticle.destroy();
        }
    }

    /**
     * Detaches every listener and client that the view setup installed and nulls the listener
     * fields. A host may call it directly, as onDestroy also does.
     */
    public void removeReferences() {
        if (rootScrollView != null) {
            rootScrollView.getViewTreeObserver().removeOnScrollChangedListener(rootScrollViewListener);
            rootScrollViewListener = null;
        }
        if (realArticle != null) {
            realArticle.setOnTouchListener(null);
            articleTouchListener = null;
        }
        if (text != null) {
            text.setWebViewClient(null);
        }
        if (realArticle != null) {
            realArticle.setWebViewClient(null);
        }
        if (title != null) {
            title.setOnClickListener(null);
        }
        if (textRefreshLayout != null) {
            textRefreshLayout.setOnRefreshListener(null);
        }
        if (articleRefreshLayout != null) {
            articleRefreshLayout.setOnRefreshListener(null);
        }
        bottomUp = null;
    }

    /**
     * Resumes both WebViews and renders the body through setupView(false), which does nothing once
     * the linked page has started loading, so returning to a page does not reload it.
     */
    public void onPageShown() {
        text.onResume();
        realArticle.onResume();
        setupView(false);
    }

    /**
     * Pauses both WebViews for a page that is no longer the shown one, mirroring onPageShown.
     */
    public void pageLeft() {
        text.onPause();
        realArticle.onPause();
    }

    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    /**
     * With override false, the body is rendered only before the linked page has started loading.
     * The banner is reloaded only when this page is not the visible one, because the visible page
     * already loads it in onViewCreated with a transition listener. If the item still needs its
     * HTML parsed, the parse runs on a worker thread and setupView(true) then re-renders banner
     * and body on the UI thread, checking shouldParseHtml again.
     */
    public void setupView(boolean override) {
        if (!realPageLoaded || override) {
            if (!getUserVisibleHint() || override) {
                ImageLoader.getInstance().displayImage(rssObject.getThumbnail(), banner, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // Wraps the item text in a black page with white serif text at the fontSize resource.
            // Links are blue and not underlined, and images and embeds are scaled to the page
            // width, so the body matches the dark layout.
            String html = "<style> a:link, a:active, a:visited {color: #2196F3; text-decoration: none; } img, embed, object, video {display:block; max-width:100%; height:auto; margin:auto} </style><body style=\"background-color:black; color:white; font-family:serif; font-size:" + Singleton.getInstance().getContext().getResources().getString(R.string.fontSize) + ";\" >" + rssObject.getText() + "</body>";
            text.loadData(html, "text/html; charset=utf-8", "UTF-8");
        }
        // parseHtmlPage mutates rssObject off the UI thread, and the views are touched again only
        // from the UI-thread callback.
        if (rssObject.shouldParseHtml()) {
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    rssObject.parseHtmlPage();
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            setupView(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the item from the arguments, shows both spinners, and fills the header. Only the page
     * visible on entry sets the shared-element transition name and resumes the postponed enter
     * transition once its banner image has loaded, so the transition runs with the image in place.
     * The author line is set only when the author is non-empty, formatted through the by_ string.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        if (extras.containsKey("rssObject")) {
            rssObject = extras.getParcelable("rssObject");
        }
        Util.showSpinner(textSpinner, getActivity());
        Util.showSpinner(realArticleSpinner, getActivity());
        if (getUserVisibleHint()) {
            transitionName = Singleton.getInstance().getContext().getResources().getString(R.string.engage_image_transition);
            ImageLoader.getInstance().displayImage(rssObject.getThumbnail(), banner, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (getUserVisibleHint() && getActivity() != null) {
                        ActivityCompat.startPostponedEnterTransition(getActivity());
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            if (transitionName != null && getUserVisibleHint() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTransitionNameLollipop();
            }
        }
        if (!Util.isEmpty(rssObject.getAuthor())) {
            author.setText(Singleton.getInstance().getContext().getResources().getString(R.string.by_, rssObject.getAuthor()));
        }
        postDate.setText(rssObject.getTimeUntilShowing());
        title.setText(rssObject.getTitle());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra("url", rssObject.getLink());
                v.getContext().startActivity(intent);
            }
        });
        // The article panel is sized to the full activity height and shifted down by that same
        // height, so it starts wholly below view. The scroll listener and show/hide move it from
        // there.
        realArticleHolder.getLayoutParams().height = Util.getActivityHeight(getActivity());
        ViewHelper.setTranslationY(realArticleHolder, Util.getActivityHeight(getActivity()));
        rootScrollView.getViewTreeObserver().addOnScrollChangedListener(rootScrollViewListener);
        // The bottom pull stays disabled until realArticle finishes a page, so the full article
        // cannot be opened over a blank view.
        textRefreshLayout.setEnabled(false);
        textRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                showFullArticle();
            }
        });
        articleRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                hideFullArticle();
            }
        });
    }

    /**
     * Computes diff, the pixels of content still below the visible bottom. Once the linked page is
     * loading and diff is under the placeholder height, the panel rises by the difference.
     * Example: activity 1600, placeholder 300, diff 100 gives a translation of 1600 - 200 = 1400.
     * The title and banner get a parallax offset of 10% and 25% of scrollY: at scrollY 200 they
     * shift 20 and 50 pixels.
     */
    private ViewTreeObserver.OnScrollChangedListener rootScrollViewListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            if (!showFullArticle) {
                int diff = (rootScrollView.getChildAt(0).getBottom() - (rootScrollView.getHeight() + rootScrollView.getScrollY()));
                if (getActivity() != null) {
                    if (realPageLoaded && diff < articlePlaceholder.getHeight()) {
                        ViewHelper.setTranslationY(realArticleHolder, Util.getActivityHeight(getActivity()) - (articlePlaceholder.getHeight() - diff));
                    } else {
                        ViewHelper.setTranslationY(realArticleHolder, Util.getActivityHeight(getActivity()));
                    }
                }
                title.setTranslationY(-rootScrollView.getScrollY() * -0.1f);
                banner.setTranslationY(-rootScrollView.getScrollY() * -0.25f);
            }
        }
    };

    /**
     * Swipe threshold in the same pixel units as MotionEvent coordinates.
     */
    public static final float MIN_DISTANCE = 50;

    /**
     * Records the touch-down point and compares it at up or cancel. A horizontal move over 50 is
     * ignored first. Otherwise an upward move over 50 opens the full article: down at y 800 and up
     * at y 700 gives deltaY 100. Returning true consumes every event, so the peeking WebView
     * neither scrolls nor follows links until the panel is full screen and this listener is
     * removed.
     */
    private View.OnTouchListener articleTouchListener = new View.OnTouchListener() {
        float downX, downY, upX, upY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                upX = event.getX();
                upY = event.getY();

                float deltaX = downX - upX;
                float deltaY = downY - upY;

                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // horizontal swipes are ignored
                } else if (Math.abs(deltaY) > MIN_DISTANCE) {
                    if (deltaY > 0) {
                        showFullArticle();
                    }
                }

            }
            return true;
        }
    };

    /**
     * Repeated calls do nothing while the panel is shown. The slide-in animation is loaded once
     * and cached in bottomUp. Translation 0 puts the panel at its laid-out position over the
     * screen. Clearing the text pull's spinner ends the gesture that may have triggered this, and
     * removing the swipe listener lets the WebView take touches normally.
     */
    public void showFullArticle() {
        if (!showFullArticle) {
            showFullArticle = true;
            if (getActivity() != null) {
                if (bottomUp == null) {
                    bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_in_bottom);
                }
                realArticleHolder.startAnimation(bottomUp);
            }
            ViewHelper.setTranslationY(realArticleHolder, 0);
            textRefreshLayout.setRefreshing(false);
            realArticle.setOnTouchListener(null);
        }
    }

    /**
     * Puts the panel back at the same peek position the scroll listener would compute for the
     * current scroll, so it does not jump when scrolling resumes. It re-enables the text pull and
     * the swipe listener, and clears the flag last.
     */
    public void hideFullArticle() {
        if (showFullArticle) {
            int diff = (rootScrollView.getChildAt(0).getBottom() - (rootScrollView.getHeight() + rootScrollView.getScrollY()));
            if (realPageLoaded && diff < articlePlaceholder.getHeight()) {
                ViewHelper.setTranslationY(realArticleHolder, Util.getActivityHeight(getActivity()) - (articlePlaceholder.getHeight() - diff));
            } else {
                ViewHelper.setTranslationY(realArticleHolder, Util.getActivityHeight(getActivity()));
            }
            articleRefreshLayout.setRefreshing(false);
            textRefreshLayout.setEnabled(true);
            realArticle.setOnTouchListener(articleTouchListener);
            showFullArticle = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTransitionNameLollipop() {
        banner.setTransitionName(transitionName);
    }

    /**
     * Back first steps through the article WebView's history, even while the panel is only
     * peeking, then collapses a full-screen panel. It returns false only when neither applies,
     * leaving the host to handle the press.
     */
    public boolean onBackPressed() {
        if (realArticle.canGoBack()) {
            realArticle.goBack();
            return true;
        } else if (showFullArticle) {
            hideFullArticle();
            return true;
        }
        return false;
    }
}
