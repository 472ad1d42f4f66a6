/*
 * Looks up the user ID for the stored account by appending the "acctid" preference to a GET URL,
 * then parses the JSON reply with Jackson. When ErrorCode is 0, YoUserId is saved under the
 * "userid" preference. The optional GetUserIdResult callback is then posted to the UI thread
 * whatever the outcome, so callers continue even after a failure.
 */
package com.yo.tv.threads;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.io.IOException;

public class GetUserIdByDeviceIdRunnable implements Runnable {

    private static final String TAG = GetUserIdByDeviceIdRunnable.class.getSimpleName();

    private GetUserIdResult resultAction;

    /**
     * With this constructor no callback runs when the lookup finishes.
     */
    public GetUserIdByDeviceIdRunnable() {
    }

    public GetUserIdByDeviceIdRunnable(GetUserIdResult resultAction) {
        this.resultAction = resultAction;
    }

    @Override
    public void run() {
        try {
            // The account ID is concatenated directly onto the URL string resource.
            String getURL = Singleton.getInstance().getContext().getString(R.string.get_user_id_by_device_id) +
                    SharedPreferencesUtil.loadPreferenceString("acctid", Singleton.getInstance().getContext());

            String response = APIRequest.makeGetRequest(getURL);

            ObjectMapper m;
            JsonNode rootNode;

            try {
                m = new ObjectMapper();
                rootNode = m.readTree(response);

                // findValue returns the first field with this name at any depth of the tree. If a
                // field is missing or not numeric, this step throws, the outer catch logs it to
                // Crashlytics, and the stored user ID is left unchanged.
                int errorCode = m.convertValue(rootNode.findValue("ErrorCode"), Integer.class);
                // Read before the success check, so a missing YoUserId aborts even an error reply.
                long userId = m.convertValue(rootNode.findValue("YoUserId"), Long.class);

                if (errorCode == 0) {//error code 0 reported success
                    SharedPreferencesUtil.savePreferences("userid", Long.valueOf(userId), Singleton.getInstance().getContext());
                }
            } catch (IOException e) {
                AndroidLog.printStackTrace(TAG, e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Reached after both success and failure, because every exception is caught above.
        if (resultAction != null) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    resultAction.onComplete();
                }
            });
        }
    }

    public interface GetUserIdResult {
        void onComplete();
    }
}
