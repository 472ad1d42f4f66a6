/*
 * Callback pair for reporting an activity's outcome with its result Intent.
 */
package com.yo.tv.IPRemote.interfaces;

import android.content.Intent;

public interface ActivityNotificationInterface
{
	void onSuccess(Intent data);
	void onFailure(Intent Data);
}
