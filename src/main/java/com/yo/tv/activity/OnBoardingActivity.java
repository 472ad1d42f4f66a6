/*
 * Runs the app's onboarding as a series of fragments in one content frame, with a banner image
 * above it, back and forward controls, a spinner and an error panel with a retry button. On a
 * fresh start it shows the on-demand step when the launching intent has a true "hasMso" extra.
 * Otherwise it shows the country step and schedules a background country-by-IP lookup, whose
 * callback saves region and country preferences and picks the next step from the country's lookup
 * flags. Fragments call the public methods to change the nav buttons, banner, spinner and error
 * panel. Fragment swaps are posted to the UI thread and are dropped while instanceStateSaved is
 * true, which runs from onSaveInstanceState until the next onResume.
 */
package com.yo.tv.activity;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.android.base.logging.AnalyticsUtil;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.fragments.onboardingFragments.CountryFragment;
import com.yo.tv.fragments.onboardingFragments.DoneFragment;
import com.yo.tv.fragments.onboardingFragments.LocationFragment;
import com.yo.tv.fragments.onboardingFragments.OnDemandFragment;
import com.yo.tv.fragments.onboardingFragments.PostalFragment;
import com.yo.tv.fragments.onboardingFragments.SystemFragment;
import com.yo.tv.model.Country;
import com.yo.tv.requests.CountryByIPRequestRunnable;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.TintableImageView;

public class OnBoardingActivity extends AppCompatActivity {
    private TintableImageView back;
    private RelativeLayout forward;
    private ImageView banner;
    private FrameLayout contentFrame;
    private TextView forwardText;
    private TextView errorText;
    private Button retry;
    private LinearLayout errorDialog;
    private Fragment onBoardingFragment;
    private LinearLayout.LayoutParams bannerParams;
    private LinearLayout.LayoutParams contentFrameParams;
    private String mContentTag;
    /**
     * Set by disableNavButtons and cleared by enableNavButtons; while it is true, onBackPressed
     * ignores the Back key entirely.
     */
    private boolean noInternet = false;
    private ProgressBar spinner;
    /**
     * Once stopCountryByIp() sets this, a later lookup result still records forcedRegion and
     * forcedCountry but no longer overwrites region and country or moves to another step.
     */
    private boolean stopCountryByIp = false;
    /**
     * True from onSaveInstanceState until the next onResume; switchOnBoardContent checks it so no
     * fragment transaction is committed after state has been saved.
     */
    private boolean instanceStateSaved = false;

    /**
     * Retry reschedules the same country-by-IP lookup with the same callback, so a retried success
     * follows the same path as the first attempt.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ThreadPoolManager.getInstance().ScheduleWorker(new CountryByIPRequestRunnable(countryByIpCallBack));
        }
    };

    /**
     * Receives the lookup result; UI work here goes through hideErrorDialog, showErrorDialog and
     * switchOnBoardContent, each of which posts to the UI thread.
     */
    private CountryByIPRequestRunnable.CountryByIpCallBack countryByIpCallBack = new CountryByIPRequestRunnable.CountryByIpCallBack() {
        @Override
        public void countryByIpError() {
            showErrorDialog(retryClickListener);
        }

        @Override
        public void countryByIpCallback(Country country) {
            // The error panel is hidden on any result, including a null country, which then
            // changes nothing else.
            hideErrorDialog();
            if (country != null) {
                // The forced values are written for every non-null country, even after
                // stopCountryByIp has been called.
                SharedPreferencesUtil.savePreferences("forcedRegion", country.getRegionId(), Singleton.getInstance().getContext());
                SharedPreferencesUtil.savePreferences("forcedCountry", country.getCountryId().toLowerCase(), Singleton.getInstance().getContext());
                if (!stopCountryByIp) {
                    SharedPreferencesUtil.savePreferences("region", country.getRegionId(), Singleton.getInstance().getContext());
                    SharedPreferencesUtil.savePreferences("country", country.getCountryId().toLowerCase(), Singleton.getInstance().getContext());
                    // Any stored postal code is removed so it does not carry over to the country
                    // just detected.
                    SharedPreferencesUtil.removePreference("postal", Singleton.getInstance().getContext());
                    SharedPreferencesUtil.savePreferences("channelDevice", country.getChannelDevice(), Singleton.getInstance().getContext());
                    // Flags are tested in a fixed order (headend city, then postal code, then
                    // MSO), and the first equal to 1 picks the step; a country with postal and MSO
                    // both set to 1 goes to PostalFragment.
                    if (country.getHeadendCityLookup() == 1) {
                        switchOnBoardContent(new LocationFragment(), LocationFragment.TAG);
                    } else if (country.getPostalCodeLookup() == 1) {
                        switchOnBoardContent(PostalFragment.newInstance(country.getKeyboardLayout(), false), PostalFragment.TAG);
                    } else if (country.getMSOLookup() == 1) {
                        switchOnBoardContent(new SystemFragment(), SystemFragment.TAG);
                    } else {
                        // With no lookup step needed, the country's headend id is stored as a
                        // string; MSO setup runs only for a non-null, non-zero id, so an id of 0
                        // is stored as "0" and setup is skipped.
                        SharedPreferencesUtil.savePreferences("headends", String.valueOf(country.getHeadendId()), getApplicationContext());
                        if (SharedPreferencesUtil.loadPreferenceString("headends", getApplicationContext()) != null
                                && !SharedPreferencesUtil.loadPreferenceString("headends", getApplicationContext()).equals("0")
                                && country.getHeadendId() != null && country.getHeadendId() != 0) {
                            // The cached source lists are cleared before MSO setup begins.
                            SharedPreferencesUtil.removePreference("sourcelist", Singleton.getInstance().getContext());
                            SharedPreferencesUtil.removePreference("sourcelistLong", Singleton.getInstance().getContext());
                            OnBoardingUtil.setupMSOThroughOnboarding();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and later the layout extends under the status bar, and the bar itself is made
        // fully transparent (color 0).
        if(Build.VERSION.SDK_INT >= 21)
        {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(0);
        }

        setContentView(R.layout.activity_onboard);

        //get the references
        back = (TintableImageView) findViewById(R.id.back);
        forward = (RelativeLayout) findViewById(R.id.forward);
        forwardText = (TextView) findViewById(R.id.forwardText);
        banner = (ImageView) findViewById(R.id.banner);
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        errorText = (TextView) findViewById(R.id.error_text);
        retry = (Button) findViewById(R.id.retry);
        errorDialog = (LinearLayout) findViewById(R.id.error_dialog);
        // The layout params are kept so updateBanner and hideBanner can change the banner and
        // content weights in place.
        bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        contentFrameParams = (LinearLayout.LayoutParams) contentFrame.getLayoutParams();
        spinner = (ProgressBar) findViewById(R.id.spinner);

        if (!isFinishing()) {
            getSupportActionBar().hide();
            // On recreation the banner drawable id is read back from "image" and the current
            // fragment is looked up from the saved state instead of starting a new flow.
            if (savedInstanceState != null) {
                int drawable = savedInstanceState.getInt("image");
                ImageLoader.getInstance().displayImage("drawable://" + drawable, banner);
                banner.setTag(drawable);
                banner.setVisibility(View.VISIBLE);
                onBoardingFragment = getSupportFragmentManager().getFragment(savedInstanceState, "onBoardingFragment");
            } else {
                // Seeds the tag with a drawable id because onSaveInstanceState unboxes the banner
                // tag as an Integer.
                banner.setTag(R.drawable.onboard1);
                // Back stays inert until enableNavButtons runs, for example through
                // hideErrorDialog when a lookup result arrives.
                disableNavButtons();
                if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("hasMso")){
                    switchOnBoardContent(OnDemandFragment.newInstance(), OnDemandFragment.TAG);
                } else {
                    switchOnBoardContent(new CountryFragment(), CountryFragment.TAG);
                    ThreadPoolManager.getInstance().ScheduleWorker(new CountryByIPRequestRunnable(countryByIpCallBack));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!noInternet) {
            // Every switch adds a back-stack entry, so a count of 1 means the first step is
            // showing; finishing avoids popping to an empty frame.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Replaces the content frame with the fragment under the given tag, reusing a fragment already
     * registered under that tag in place of the passed one. The guards are checked once before
     * posting and again when the runnable runs, because state may be saved in between. Each switch
     * is added to the back stack, and it records the shown fragment and tag for
     * onSaveInstanceState.
     */
    public void switchOnBoardContent(final Fragment fragment, final String tag) {
        if (!isFinishing() && !isChangingConfigurations() && !instanceStateSaved) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isChangingConfigurations() && !instanceStateSaved) {
                        AnalyticsUtil.deployTag(tag);
                        Fragment exists = getSupportFragmentManager().findFragmentByTag(tag);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                                .addToBackStack(null);
                        // For the done step this second call overrides the horizontal slides with
                        // vertical ones.
                        if (tag != null && tag.equals(DoneFragment.TAG)) {
                            transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top, R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
                        }
                        if (exists != null) {
                            onBoardingFragment = exists;
                            mContentTag = tag;
                            transaction.replace(R.id.contentFrame, exists, tag).show(exists).commit();
                        } else {
                            onBoardingFragment = fragment;
                            mContentTag = tag;
                            transaction.replace(R.id.contentFrame, fragment, tag).show(fragment).commit();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Set before anything else so that runnables already posted by switchOnBoardContent see it
        // and skip their commit.
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
        // Pending transactions are run first so that isAdded reflects the fragment actually
        // committed before it is saved.
        getSupportFragmentManager().executePendingTransactions();
        if (onBoardingFragment != null && onBoardingFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "onBoardingFragment", onBoardingFragment);
        }
        // Unboxing is only valid because onCreate and updateBanner always store an Integer
        // drawable id in the tag.
        outState.putInt("image", (Integer) banner.getTag());
        // The tag is saved only when the current fragment is attached.
        if(mContentTag != null && onBoardingFragment.isAdded()){
            outState.putString("mContentTag", mContentTag);
        }
    }

    /**
     * Replaces the back listener on every call; hiding uses GONE, so the button takes no space.
     */
    public void updateBackButton(View.OnClickListener listener, boolean visibility) {
        back.setOnClickListener(listener);
        if (visibility) {
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the forward label and listener on every call; hiding uses GONE, as with the back
     * button.
     */
    public void updateForwardButton(String text, View.OnClickListener listener, boolean visibility) {
        forwardText.setText(text);
        forward.setOnClickListener(listener);
        if (visibility) {
            forward.setVisibility(View.VISIBLE);
        } else {
            forward.setVisibility(View.GONE);
        }
    }

    /**
     * The reveal center and radius come from the banner's size at call time, before posting. For a
     * 1080x600 banner the center is (540, 300) and the radius is 1080, which exceeds the roughly
     * 618-pixel corner distance, so the reveal covers the whole image.
     */
    public void updateBanner(final int drawable) {
        int cx = banner.getWidth() / 2;
        int cy = banner.getHeight() / 2;
        int finalRadius = Math.max(banner.getWidth(), banner.getHeight());
        final int finalCx = cx;
        final int finalCy = cy;
        final int finalRadius1 = finalRadius;
        banner.post(new Runnable() {
            @Override
            public void run() {
                banner.setVisibility(View.VISIBLE);
                // Weights 1 to 2 give the banner a third of the space and the content the rest.
                bannerParams.weight = 1f;
                contentFrameParams.weight = 2f;
                // The circular reveal needs API 21 and an attached view; otherwise the image
                // simply appears.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (banner.isAttachedToWindow()) {
                        Animator anim = ViewAnimationUtils.createCircularReveal(banner, finalCx, finalCy, 0, finalRadius1);
                        anim.start();
                    }
                }
                ImageLoader.getInstance().displayImage("drawable://" + drawable, banner);
                // The drawable id is stored in the tag so onSaveInstanceState can restore the same
                // banner.
                banner.setTag(drawable);
            }
        });
    }

    public void hideBanner() {
        // Weights 0 to 3 give all the space to the content frame.
        bannerParams.weight = 0;
        contentFrameParams.weight = 3f;
        banner.setVisibility(View.GONE);
    }

    /**
     * Posts to the UI thread to hide the content and spinner and disable back, then picks the
     * message: with a network available the failure is reported as the server being unreachable,
     * otherwise as no internet.
     */
    public void showErrorDialog() {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
                disableNavButtons();
                contentFrame.setVisibility(View.GONE);
                if (Util.isNetworkAvailable()) {
                    errorDialog.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.Web_Server_Unreachable_Error);
                } else {
                    errorDialog.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.Internet_Unreachable_Error);
                }
            }
        });
    }

    /**
     * Both steps are posted, so the retry listener is set after the panel is shown; the Back key
     * stays disabled until hideErrorDialog runs.
     */
    public void showErrorDialog(final View.OnClickListener onClickListener) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog();
                retry.setOnClickListener(onClickListener);
            }
        });
    }

    /**
     * Reverses showErrorDialog: re-enables back, hides the spinner and shows the content frame
     * again.
     */
    public void hideErrorDialog() {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                enableNavButtons();
                hideSpinner();
                contentFrame.setVisibility(View.VISIBLE);
                errorDialog.setVisibility(View.GONE);
            }
        });
    }

    public void disableNavButtons() {
        noInternet = true;
        back.setClickable(false);
    }

    public void enableNavButtons() {
        noInternet = false;
        back.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here allows fragment switches again once the activity is back in the
        // foreground.
        instanceStateSaved = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Detaches the view listeners and clears the callback and retry fields when the activity is
     * destroyed.
     */
    public void removeReferences() {
        countryByIpCallBack = null;
        retryClickListener = null;
        back.setOnClickListener(null);
        forward.setOnClickListener(null);
        retry.setOnClickListener(null);
    }

    public void showSpinner() {
        spinner.setVisibility(View.VISIBLE);
    }

    public void hideSpinner() {
        spinner.setVisibility(View.GONE);
    }

    /**
     * Makes any later lookup result leave region, country and the current step unchanged.
     */
    public void stopCountryByIp(){
        stopCountryByIp = true;
    }
}
