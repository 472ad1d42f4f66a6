/*
 * Shows the onboarding country list and routes the user to the next setup step based on the chosen
 * country. setupCountry shows the spinner, hides the keyboard and runs a CountryRequestRunnable on
 * a worker thread. The request's callback moves to the UI thread, sorts the countries by name and
 * fills the list. A tap stores the country in shared preferences, then picks the next fragment
 * from the country's flags, clearing stored MSO or lineup data where that path needs it. On a
 * failed request the error dialog is shown and the request is sent again.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.adapter.onboardingAdapters.CountryAdapter;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.model.Country;
import com.yo.tv.model.MSO;
import com.yo.tv.requests.onboardingRequests.CountryRequestRunnable;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CountryFragment extends OnBoardingBaseFragment {

    public static final String TAG = CountryFragment.class.getSimpleName();

    private ListView mMenuListView;
    private View rootLayout;
    private TextView title;

    /**
     * Created on each successful response and released in removeReferences.
     */
    CountryAdapter countryAdapter;

    /**
     * Keeps the scroll bar off until a layout pass shows, by Util.canListViewScroll, that the list
     * can scroll; the check repeats on every layout change, such as when the adapter fills the
     * list.
     */
    private View.OnLayoutChangeListener menuListViewLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(mMenuListView != null){
                mMenuListView.setVerticalScrollBarEnabled(Util.canListViewScroll(mMenuListView));
            }
        }
    };

    /**
     * Called by CountryRequestRunnable off the UI thread, so each branch checks isAdded before
     * posting UI work; a response that arrives after the fragment is detached is dropped.
     */
    private CountryRequestRunnable.CountryRequestCallBack countryRequestCallBack = new CountryRequestRunnable.CountryRequestCallBack(){

        @Override
        public void countryRequestCallback(final ArrayList<Country> countryList) {
            if(isAdded()) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            onBoardingActivity.hideErrorDialog();
                            // String.compareTo orders by UTF-16 code unit, so the order is
                            // case-sensitive: for example "Zambia" sorts before "austria" because
                            // uppercase letters come first.
                            Collections.sort(countryList, new Comparator<Country>() {
                                @Override
                                public int compare(final Country countryOne, final Country countryTwo) {
                                    return countryOne.getCountryName().compareTo(countryTwo.getCountryName());
                                }
                            });

                            countryAdapter = new CountryAdapter(getActivity(), R.layout.onboard_menu_item, countryList);
                            mMenuListView.setAdapter(countryAdapter);
                            mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //stop country lookup thread
                                    ((OnBoardingActivity)getActivity()).stopCountryByIp();

                                    Country country = (Country) parent.getItemAtPosition(position);
                                    // The country id is stored in lower case, so "US" is saved as
                                    // "us"; the postal code saved for the previous country is
                                    // dropped.
                                    SharedPreferencesUtil.savePreferences("region", country.getRegionId(), Singleton.getInstance().getContext());
                                    SharedPreferencesUtil.savePreferences("country", country.getCountryId().toLowerCase(), Singleton.getInstance().getContext());
                                    SharedPreferencesUtil.removePreference("postal", Singleton.getInstance().getContext());
                                    SharedPreferencesUtil.savePreferences("channelDevice", country.getChannelDevice(), Singleton.getInstance().getContext());

                                    // forcedRegion and forcedCountry are written only while still
                                    // empty, so the first country picked keeps them even if the
                                    // user later picks another.
                                    if(SharedPreferencesUtil.loadPreferenceString("forcedRegion", Singleton.getInstance().getContext()).isEmpty()){
                                        SharedPreferencesUtil.savePreferences("forcedRegion", country.getRegionId(), Singleton.getInstance().getContext());
                                    }

                                    if(SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext()).isEmpty()){
                                        SharedPreferencesUtil.savePreferences("forcedCountry", country.getCountryId().toLowerCase(), Singleton.getInstance().getContext());
                                    }
                                    // skip system select
                                    if (country.getvOD_Only() == 1) {
                                        // For an on-demand-only country the stored MSO, source
                                        // lists and loaded time ranges are cleared and the MSO
                                        // flag turned off, so no earlier provider setup carries
                                        // into the on-demand screen.
                                        MSO.deleteMSO();
                                        Singleton.getInstance().setHasMso(false);
                                        SharedPreferencesUtil.removePreference("sourcelist", Singleton.getInstance().getContext());
                                        SharedPreferencesUtil.removePreference("sourcelistLong", Singleton.getInstance().getContext());
                                        OnBoardingUtil.setupMSOThroughOnboarding();
                                        SharedPreferencesUtil.clearTimeRangeLoaded(getActivity());
                                        switchOnBoardFragment(OnDemandFragment.newInstance(), OnDemandFragment.TAG);
                                    }else if (country.getHeadendCityLookup() == 1) {
                                        switchOnBoardFragment(new LocationFragment(), LocationFragment.TAG);
                                    } else if (country.getPostalCodeLookup() == 1) {
                                        // The country's keyboard layout is handed to
                                        // PostalFragment for postal code entry.
                                        switchOnBoardFragment(PostalFragment.newInstance(country.getKeyboardLayout(), true), PostalFragment.TAG);
                                    } else {
                                        // With no lookup flag set, the headend saved by an earlier
                                        // run is compared as text with the country's headend id;
                                        // the MSO lookup and direct headend paths below are
                                        // reached only when they differ or either is null.
                                        String sharedPrefsHeadend = SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext());
                                        if (sharedPrefsHeadend != null && country.getHeadendId() != null && sharedPrefsHeadend.equals(country.getHeadendId().toString())) {
                                        } else if (country.getMSOLookup() == 1) {
                                            switchOnBoardFragment(new SystemFragment(), SystemFragment.TAG);
                                        } else {
                                            // The headend id is saved before the check below;
                                            // String.valueOf stores a null id as the text "null".
                                            SharedPreferencesUtil.savePreferences("headends", String.valueOf(country.getHeadendId()), Singleton.getInstance().getContext());
                                            if (SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext()) == null || SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext()).equals("0") || country.getHeadendId() == null || country.getHeadendId() == 0) {
                                            } else {
                                                // A new nonzero headend clears the stored lineup and
                                                // source lists before the MSO is rebuilt from this
                                                // country.
                                                LineupItem.deleteAllLineupItem();
                                                SharedPreferencesUtil.removePreference("sourcelist", Singleton.getInstance().getContext());
                                                SharedPreferencesUtil.removePreference("sourcelistLong", Singleton.getInstance().getContext());
                                                OnBoardingUtil.setupMSOThroughOnboarding();

                                                // The MSO handed to OnBoardingUtil.setupMSO carries
                                                // the country's headend id and channel device.
                                                MSO mso = new MSO();
                                                mso.setHeadendId(country.getMSOID());
                                                mso.setHeadendId(country.getHeadendId());
                                                mso.setChannelDevice(country.getChannelDevice());
                                                OnBoardingUtil.setupMSO(mso);
                                                switchOnBoardFragment(OnDemandFragment.newInstance(), OnDemandFragment.TAG);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        // Shows the error dialog and sends the request again at once, so failures keep retrying
        // while the fragment stays added.
        @Override
        public void countryRequestError() {
            if (isAdded()) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onBoardingActivity.showErrorDialog();
                        setupCountry();
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_layout, null);
        mMenuListView = (ListView) rootLayout.findViewById(R.id.listview_items);
        mMenuListView.setVerticalScrollBarEnabled(false);
        mMenuListView.addOnLayoutChangeListener(menuListViewLayoutChangeListener);

        title = (TextView) rootLayout.findViewById(R.id.title);
        title.setText(getString(R.string.Select_Country));
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call must come first because it assigns onBoardingActivity, which
        // disableNavButtons and setupCountry use.
        super.onActivityCreated(savedInstanceState);
        if(isAdded()) {
            onBoardingActivity.disableNavButtons();
            setupCountry();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Detaches the layout and click listeners and the adapter from the list and lets the adapter
     * release its own references, so they no longer hold this destroyed fragment's views and data.
     */
    @Override
    public void removeReferences() {
        countryRequestCallBack = null;
        if(mMenuListView!= null) {
            mMenuListView.removeOnLayoutChangeListener(menuListViewLayoutChangeListener);
            mMenuListView.setOnItemClickListener(null);
            mMenuListView.setAdapter(null);
            menuListViewLayoutChangeListener = null;
        }

        if(countryAdapter!= null) {
            countryAdapter.removeReferences();
            countryAdapter = null;
        }
    }

    /**
     * Runs only while added; the spinner shown here is hidden again by switchOnBoardFragment once
     * a tapped country leads to another screen.
     */
    private void setupCountry() {
        if (isAdded() && getActivity() != null) {
            onBoardingActivity.showSpinner();
            // Hide keyboard
            InputMethodManager imm = (InputMethodManager)Singleton.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when some view has focus, because that view's window
            // token is needed.
            if (getActivity().getCurrentFocus()!=null){
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            // Each call builds a new CountryRequestRunnable around the current callback field.
            ThreadPoolManager.getInstance().ScheduleWorker(new CountryRequestRunnable(countryRequestCallBack));
        }
    }

    /**
     * Back is enabled, and the forward button, labelled with the I_dont_have_one_of_these string,
     * runs the base class skip path to OnDemandFragment.
     */
    @Override
    public void updateButtons() {
        OnBoardingActivity baseActivity = (OnBoardingActivity) getActivity();
        baseActivity.updateBackButton(backOnClickListener, true);
        baseActivity.updateForwardButton(Singleton.getInstance().getContext().getString(R.string.I_dont_have_one_of_these), skipOnClickListener, true);
        baseActivity.updateBanner(R.drawable.onboard3);
        baseActivity.hideErrorDialog();
    }
}
