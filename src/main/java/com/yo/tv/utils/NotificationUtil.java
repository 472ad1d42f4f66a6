/*
 * Posts a sign-up reminder when a user with no saved username reaches a milestone count of
 * watch-list or seen-list items. Each display method adds Singleton's film and show counts and
 * fires only on an exact milestone match. createSignupWarningNotification builds the notification,
 * which opens LoginActivity with isLogin set to false.
 */
package com.yo.tv.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.LoginActivity;

public class NotificationUtil {
	/**
	 * Matches are exact, so 25 items triggers a reminder while 26 does not, and counts above 2000
	 * never do.
	 */
	public static final int[] notificationMileStone = new int[]{10, 25, 50, 100, 500, 1000, 1500, 2000};


	public static void displayWatchListWarning() {
		// An empty stored username is the only case that shows a reminder; signed-in users are
		// skipped.
		if (Util.isEmpty(SharedPreferencesUtil.loadPreferenceString("username", Singleton.getInstance().getContext()))) {
			int total = Singleton.getInstance().getWatchListFilms() + Singleton.getInstance().getWatchListShows();
			for (int i = 0; i < notificationMileStone.length; i++) {
				if (total == notificationMileStone[i]) {
					createSignupWarningNotification("You have " + total + " items in your watch list. Create an account to save them", Singleton.getInstance().getContext().getString(R.string.app_name));
					break;
				}
			}

		}
	}

	public static void displaySeenListWarning() {
		if (Util.isEmpty(SharedPreferencesUtil.loadPreferenceString("username", Singleton.getInstance().getContext()))) {
			int total = Singleton.getInstance().getSeenFilms() + Singleton.getInstance().getSeenShows();
			for (int i = 0; i < notificationMileStone.length; i++) {
				if (total == notificationMileStone[i]) {
					createSignupWarningNotification("You have " + total + " items in your seen list. Create an account to save them", Singleton.getInstance().getContext().getString(R.string.app_name));
					break;
				}
			}
		}
	}

	public static void createSignupWarningNotification(String message, String title) {
		Intent intent = new Intent(Singleton.getInstance().getContext(), LoginActivity.class);
		intent.putExtra("isLogin", false);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras each time.
		PendingIntent pIntent = PendingIntent.getActivity(Singleton.getInstance().getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Singleton.getInstance().getContext());

		// The second setDefaults call replaces DEFAULT_ALL, leaving only the default sound and
		// lights.
		mBuilder.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.tv_icon)
				.setLargeIcon(BitmapFactory.decodeResource(Singleton.getInstance().getContext().getResources(), R.drawable.appstore_icon))
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setContentIntent(pIntent)
				.setPriority(Notification.PRIORITY_MAX);

		NotificationManager notificationManager = (NotificationManager) Singleton.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id means a new reminder replaces any earlier one still shown.
		notificationManager.notify(Constants.SIGNUP_NOTIFICATION_ID, mBuilder.build());
	}

}
