/*
 * Success and error callbacks, each carrying a JSON object payload.
 */
package com.yo.tv.IPRemote.interfaces;

import org.json.JSONObject;

public interface ResultNotificationInterface 
{
	void onSuccess(JSONObject object);
	void onError(JSONObject errorObject);
}
