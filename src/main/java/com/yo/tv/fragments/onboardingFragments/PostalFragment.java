/*
 * Finds the user's postal code during onboarding, saves it under the "postal" preference and then
 * moves to SystemFragment. When location permission is granted, GPS is not disabled and no lookup
 * has run yet, it reverse-geocodes the most accurate last known location. Otherwise, or if that
 * yields no postal code, the user types a code. Each edit sends a PostalCodeRequest whose callback
 * fills the suggestion list. Tapping a suggestion selects it, and a single suggestion is picked
 * automatically after one second unless the text changes first. postalCodeArrayList, the pending
 * autocomplete future, runTimer and alreadyRun are shared between the watcher, the callback and
 * the saved-state code.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.model.PostalCode;
import com.yo.tv.requests.onboardingRequests.PostalCodeRequest;
import com.yo.tv.utils.PermissionUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class PostalFragment extends OnBoardingBaseFragment {

    public static final String TAG = PostalFragment.class.getSimpleName();
    /**
     * Read from the "noGps" argument in setupUI; when true the location lookup is skipped and the
     * user goes straight to typing a code.
     */
    public boolean noGPS = false;
    /**
     * When this is "0" the field gets a text keyboard, and any other non-null value gives a
     * numeric one; when it is null, the input type from the layout is kept.
     */
    public String keyboardLayout;
    private View rootLayout;
    private ListView postalCodes;
    private ArrayAdapter<String> postalCodeAdapter;
    /**
     * Backing list of postalCodeAdapter, so the adapter's clear and add calls change this list,
     * and this list is what onSaveInstanceState stores.
     */
    private ArrayList<String> postalCodeArrayList;
    private EditText enterPostalCode;
    /**
     * Pending one-second auto-select task; it is cancelled on every text change and before a new
     * timer starts, so only the newest single suggestion can advance the flow.
     */
    private Future autocompleteFuture;

    /**
     * Set when a reverse geocode starts and kept across recreation, so the location lookup runs at
     * most once per fragment.
     */
    private boolean alreadyRun = false;
    /**
     * False when the last edit inserted more than one character at once (a paste, for example);
     * the callback then shows a single suggestion without auto-selecting it.
     */
    private boolean runTimer = true;

    /**
     * Runs after the timer delay and re-checks that exactly one code is still listed, because the
     * list may have changed meanwhile. It saves that code, hides the keyboard and switches to
     * SystemFragment on the UI thread.
     */
    private Runnable autoCompleteRunnable = new Runnable() {
        public void run() {
            if (postalCodeAdapter.getCount() == 1) {
                SharedPreferencesUtil.savePreferences("postal", postalCodeAdapter.getItem(0),
                        Singleton.getInstance().getContext());
                InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Singleton.getInstance()
                        .getContext().INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
                }
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        switchOnBoardFragment(new SystemFragment(), SystemFragment.TAG);
                    }
                });
            }

        }
    };

    /**
     * Both values are read back from the arguments in setupUI, or in the restore path of
     * onActivityCreated.
     */
    public static PostalFragment newInstance(String keyboardLayout, Boolean noGps) {
        PostalFragment f = new PostalFragment();
        Bundle args = new Bundle();
        args.putString("keyboardLayout", keyboardLayout);
        args.putBoolean("noGps", noGps);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list may still be null when no lookup has run; the text is saved as "" when the view
        // was never created.
        outState.putStringArrayList("postalCodes", postalCodeArrayList);
        outState.putString("editTextPostalCode", enterPostalCode != null ? String.valueOf(enterPostalCode.getText()) : "");
        outState.putBoolean("alreadyRun", alreadyRun);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_postal, container, false);
        postalCodes = (ListView) rootLayout.findViewById(R.id.listview_items);
        postalCodes.setVerticalScrollBarEnabled(false);
        postalCodes.addOnLayoutChangeListener(onLayoutChangeListener);
        enterPostalCode = (EditText) rootLayout.findViewById(R.id.enterPostalCode);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The text is restored before setupPostalLookup adds the text watcher, so restoring it
        // does not send a new request. The adapter is rebuilt over the restored list, and
        // alreadyRun keeps the geocode from running again.
        if (savedInstanceState != null) {
            postalCodeArrayList = savedInstanceState.getStringArrayList("postalCodes");
            enterPostalCode.setText(savedInstanceState.getString("editTextPostalCode"));
            alreadyRun = savedInstanceState.getBoolean("alreadyRun");
            if (postalCodeArrayList == null) {
                postalCodeArrayList = new ArrayList<>();
            }
            postalCodeAdapter = new ArrayAdapter<>(getActivity(), R.layout.onboard_menu_item, R.id.name,
                    postalCodeArrayList);
            postalCodes.setAdapter(postalCodeAdapter);
            if (getArguments() != null) {
                keyboardLayout = getArguments().getString("keyboardLayout");
            }
            setupPostalLookup();
        } else {
            if (PermissionUtil.checkLocationPermission(getActivity())) {
                setupUI();
            } else {
                // After the user answers, onRequestPermissionsResult calls setupUI.
                PermissionUtil.requestLocationPermission(getActivity(), this);
            }
        }
    }

    private void setupUI() {
        // The permission is checked again because setupUI also runs after a denied request, and in
        // that case no location is read.
        Location location = PermissionUtil.checkLocationPermission(getActivity()) ? getLastKnownLocation(getActivity()) : null;
        if (getArguments() != null) {
            noGPS = getArguments().getBoolean("noGps");
            keyboardLayout = getArguments().getString("keyboardLayout");
        }
        // Geocoding happens only with a location, on the first run and without the noGps flag;
        // every other case falls back to manual entry.
        if (location != null && !alreadyRun && !noGPS) {
            // The spinner stays up until the geocode result either switches fragments or reaches
            // setupPostalLookup, which hides it.
            onBoardingActivity.showSpinner();
            alreadyRun = true;
            getLocationFromLocationManager(location);
        } else {
            setupPostalLookup();
        }
    }

    private void getLocationFromLocationManager(Location location) {
        final double lng = location.getLongitude();
        final double lat = location.getLatitude();

        // Geocoder.getFromLocation does blocking I/O, so it runs on a new thread and the result is
        // handed back to the UI thread.
        final Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> addresses = null;
                try {
                    // At most one address is requested; an IOException leaves the list null, which
                    // leads to manual entry.
                    addresses = geocoder.getFromLocation(lat, lng, 1);
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
                final List<Address> result = addresses;
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while the geocode ran, so a late
                        // result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // A null list, an empty list or a first address without a postal code all
                        // fall back to typing the code.
                        if (result != null && !Util.isEmpty(result) && result.get(0).getPostalCode() != null) {
                            SharedPreferencesUtil.savePreferences("postal", result.get(0).getPostalCode(),
                                    Singleton.getInstance().getContext());
                            switchOnBoardFragment(new SystemFragment(), SystemFragment.TAG);
                        } else {
                            setupPostalLookup();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Picks the last fix with the smallest accuracy radius over the enabled providers. For
     * example, with gps at 20 m and network at 100 m the gps fix wins. Providers with no fix are
     * skipped, and the result is null when none has one.
     */
    private Location getLastKnownLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        Location bestLocation = null;
        if (mLocationManager != null) {
            List<String> providers = mLocationManager.getProviders(true);
            for (String provider : providers) {
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }

    private void setupPostalLookup() {
        // Hides the spinner that setupUI showed before geocoding, since this path ends the
        // location attempt.
        onBoardingActivity.hideSpinner();
        if (postalCodeArrayList == null) {
            postalCodeArrayList = new ArrayList<>();
        }
        postalCodes.setVerticalScrollBarEnabled(false);
        enterPostalCode.requestFocus();
        if (keyboardLayout != null) {
            if (keyboardLayout.equals("0")) {
                enterPostalCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            } else {
                enterPostalCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
        // Typing only triggers requests from this point on, which is why the restore path sets the
        // text before calling this method.
        enterPostalCode.addTextChangedListener(postalCodeTextChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        // Cancels a pending auto-select so it cannot switch fragments after destruction.
        if (autocompleteFuture != null) {
            autocompleteFuture.cancel(true);
            autocompleteFuture = null;
        }
        retryClickListener = null;
        autoCompleteRunnable = null;
        postalCodeCallBack = null;
        if (postalCodes != null) {
            postalCodes.setOnItemClickListener(null);
            postalCodes.setAdapter(null);
            postalCodes.removeOnLayoutChangeListener(onLayoutChangeListener);
            onLayoutChangeListener = null;
        }
        if (enterPostalCode != null) {
            enterPostalCode.removeTextChangedListener(postalCodeTextChangedListener);
            postalCodeTextChangedListener = null;
        }
    }

    @Override
    public void updateButtons() {
        OnBoardingActivity baseActivity = (OnBoardingActivity) getActivity();
        // The forward button skips this step through skipOnClickListener instead of requiring a
        // code.
        baseActivity.updateBackButton(backOnClickListener, true);
        baseActivity.updateForwardButton(Singleton.getInstance().getContext().getString(R.string.I_dont_have_one_of_these), skipOnClickListener, true);
        baseActivity.hideErrorDialog();
        baseActivity.updateBanner(R.drawable.onboard2);
    }

    /**
     * Restarts the one-second auto-select: a still-running task is cancelled first, so only one is
     * ever pending from this method.
     */
    public void startTimer() {
        if (autocompleteFuture != null && !autocompleteFuture.isCancelled() && !autocompleteFuture.isDone()) {
            autocompleteFuture.cancel(true);
            autocompleteFuture = null;
        }
        autocompleteFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed(autoCompleteRunnable, 1000L);
    }

    /**
     * Used by the error dialog; it resends the current text and does nothing when the field is
     * empty.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String s = String.valueOf(enterPostalCode.getText());
            PostalCodeRequest request = new PostalCodeRequest(s, postalCodeCallBack);
            if (s.length() > 0) {
                onBoardingActivity.showSpinner();
                ThreadPoolManager.getInstance().ScheduleWorker(request);
            }
        }
    };

    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            if (postalCodes != null) {
                // Shows the scroll bar only when the list's content overflows its height, which
                // can change after every layout.
                postalCodes.setVerticalScrollBarEnabled(Util.canListViewScroll(postalCodes));
            }
        }
    };

    private PostalCodeRequest.PostalCodeCallBack postalCodeCallBack = new PostalCodeRequest
            .PostalCodeCallBack() {
        @Override
        public void postalCodeCallBack(ArrayList<PostalCode> postalCodesReturnList) {
            // Results that arrive after the fragment is detached are ignored; the list is then
            // updated on the UI thread.
            if (isAdded()) {
                onBoardingActivity.hideErrorDialog();
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is created lazily over postalCodeArrayList when the geocode
                        // or restore path never built one.
                        if (postalCodeAdapter == null) {
                            postalCodeAdapter = new ArrayAdapter<>(getActivity(), R.layout.onboard_menu_item, R.id.name,
                                    postalCodeArrayList);
                            postalCodes.setAdapter(postalCodeAdapter);
                        }
                        // The adapter is attached again if the list view has lost it.
                        if (postalCodes.getAdapter() == null) {
                            postalCodes.setAdapter(postalCodeAdapter);
                        }
                        // The previous suggestions are replaced, not merged. For example, typing
                        // "12" after "1" shows only the results for "12".
                        postalCodeAdapter.clear();
                        for (int i = 0; i < postalCodesReturnList.size(); i++) {
                            postalCodeAdapter.add(postalCodesReturnList.get(i).getPostalCode());
                        }
                        // Tapping a suggestion saves it, hides the keyboard and moves on, the same
                        // as an auto-select.
                        postalCodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                SharedPreferencesUtil.savePreferences("postal", postalCodeAdapter.getItem(position),
                                        Singleton.getInstance().getContext());
                                InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Singleton.getInstance().getContext().INPUT_METHOD_SERVICE);
                                if (getActivity().getCurrentFocus() != null) {
                                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                            .getWindowToken(), 0);
                                }
                                switchOnBoardFragment(new SystemFragment(), SystemFragment.TAG);
                            }
                        });
                        postalCodeAdapter.notifyDataSetChanged();
                        // Exactly one suggestion after a single-character edit starts the
                        // auto-select timer; with two or more, the user must tap.
                        if (postalCodeAdapter.getCount() == 1 && runTimer) {
                            startTimer();
                        }
                    }
                });
            }
        }

        @Override
        public void postalCodeError() {
            // The error dialog's retry resends the field's current text.
            onBoardingActivity.showErrorDialog(retryClickListener);
        }
    };

    private TextWatcher postalCodeTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters inserted by this edit: typing "5" gives 1 and
            // keeps auto-select on, and pasting "90210" gives 5 and turns it off. Any edit also
            // cancels a pending auto-select.
            runTimer = count <= 1;
            if (autocompleteFuture != null && !autocompleteFuture.isCancelled() && !autocompleteFuture.isDone()) {
                autocompleteFuture.cancel(true);
                autocompleteFuture = null;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each non-empty text sends its own request with a spinner. Clearing the field empties
            // the suggestions and hides the scroll bar.
            PostalCodeRequest request = new PostalCodeRequest(s.toString(), postalCodeCallBack);
            if (s.toString().length() > 0) {
                onBoardingActivity.showSpinner();
                ThreadPoolManager.getInstance().ScheduleWorker(request);
            } else if (postalCodes != null && postalCodeAdapter != null) {
                postalCodeAdapter.clear();
                postalCodes.setVerticalScrollBarEnabled(false);
            }
        }
    };

    /**
     * This gets called after the user has provided or denied the permission and here we need to call setupUI()
     * to assure the existing flow continues.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // setupUI runs for every permission result, granted or not. Without the permission it
        // reads no location, so the user types the code.
        setupUI();
    }
}
