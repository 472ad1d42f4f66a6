/*
 * Notification settings screen with three controls: a switch for pick-of-the-day push
 * registration, a button that clears all stored alerts and unregisters every push, and a seek bar
 * for the alert delay. The delay is saved in minutes under the "alertDelay" preference.
 * onViewCreated wires the controls to the views found in onCreateView. onDestroy removes the
 * listeners again.
 */
package com.yo.tv.fragments.settingsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.AlertSeriesChannel;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

public class NotificationMenu extends Fragment {

    public static final String TAG = NotificationMenu.class.getSimpleName();

    private View rootLayout;
    private TextView pickOfTheDay;
    private SwitchCompat toggle;
    private Button reset;
    private SeekBar slider;
    private TextView minutes;

      @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

          rootLayout = inflater.inflate(R.layout.menu_fragment_notification, container, false);
          pickOfTheDay = (TextView) rootLayout.findViewById(R.id.pickOfTheDay);
          toggle = (SwitchCompat) rootLayout.findViewById(R.id.toggle);
          reset = (Button) rootLayout.findViewById(R.id.resetAlerts);
          slider = (SeekBar) rootLayout.findViewById(R.id.slider);
          minutes = (TextView) rootLayout.findViewById(R.id.min);
          return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDownloadImages();
        setupAlertDelay();
    }

    private void setupDownloadImages() {

        // The switch is set from the stored registration state before its listener is attached, so
        // this first setChecked doesn't register or unregister anything.
        toggle.setChecked(PushNotificationUtil.pickOfDayRegistered());
        pickOfTheDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label flips the switch, which goes through the checked-change
                // listener below.
                toggle.setChecked(!toggle.isChecked());
            }
        });

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    PushNotificationUtil.registerPickOfDayInBackground();
                else
                    PushNotificationUtil.unRegisterPickOfDayInBackground();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears alerts from the three alert stores, then unregisters all pushes in the
                // background. The pick-of-the-day switch is not changed.
                AlertSeriesChannel.deleteAllAlertFavorites();
                AlertSeriesAll.deleteAllAlertFavorites();
                AlertFavorite.deleteAllAlerts();
                PushNotificationUtil.unRegisterAllPushNotificationsInBackground();
            }
        });

    }

    private void setupAlertDelay() {

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Bar positions 0–5 map straight to 0–5 minutes. Each step above 5 adds 5 minutes,
                // so position 8 gives (8 − 5) × 5 = 15 minutes, and position 6 gives 5 again.
                if (progress <= 5) {
                    minutes.setText(Singleton.getInstance().getContext().getString(R.string.minutes, progress));
                    SharedPreferencesUtil.savePreferences("alertDelay", progress, Singleton.getInstance().getContext());
                }
                else {
                    minutes.setText(Singleton.getInstance().getContext().getString(R.string.minutes, ((progress - 5) * 5)));
                    SharedPreferencesUtil.savePreferences("alertDelay", ((progress - 5) * 5), Singleton.getInstance().getContext());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Shows the stored minutes before the bar is positioned. If setProgress below changes the
        // bar's position, it fires the listener above, which rewrites the label and saves the same
        // minutes again. For example, stored 15 gives position 8, which maps back to 15.
        minutes.setText(Singleton.getInstance().getContext().getString(R.string.minutes, String.valueOf(SharedPreferencesUtil.loadPreferenceInt("alertDelay", Singleton.getInstance().getContext()))));
        int progress = SharedPreferencesUtil.loadPreferenceInt("alertDelay", Singleton.getInstance().getContext());
        if (progress <= 5)
            slider.setProgress(progress);
        else
            // inverse of the (progress - 5) * 5 mapping used when saving
            slider.setProgress(progress / 5 + 5);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences()
    {
        // Removes every listener set in onViewCreated. This uses views from onCreateView, so it
        // needs that to have run.
        pickOfTheDay.setOnClickListener(null);
        toggle.setOnCheckedChangeListener(null);
        reset.setOnClickListener(null);
        slider.setOnSeekBarChangeListener(null);
    }
}
