/*
 * Lets a signed-in user change the account e-mail. The submit listener checks the form, builds a
 * JSON body with the old e-mail, the encrypted current password and the new e-mail, and hands it
 * to postAccountChange. That helper is shared with ChangePasswordFragment. It disables submit and
 * shows the spinner, POSTs on a worker thread and reads ErrorCode from the answer. It runs an
 * optional success callback on the worker, then returns to the UI thread to re-enable submit, hide
 * the spinner and show the result text.
 */
package com.yo.tv.fragments.accountFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.utils.SecurityHelper;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import org.json.JSONObject;

/**
 * Account tab that changes the signed-in account's e-mail. The account service checks the current
 * password (sent encrypted, as at sign-in) and stores the new e-mail (POST R.string.change_email);
 * the signed-in user takes the new e-mail, and a stored account name that was the old e-mail
 * becomes the new one.
 */
public class ChangeEmailFragment extends Fragment {

    /**
     * Shows the screen title at first, then whichever validation or result text applies.
     */
    private TextView message;
    private EditText email;
    private EditText password;
    private Button submit;
    private ProgressBar spinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.account_change_email, container, false);
        message = (TextView) rootLayout.findViewById(R.id.message);
        email = (EditText) rootLayout.findViewById(R.id.email);
        password = (EditText) rootLayout.findViewById(R.id.password);
        submit = (Button) rootLayout.findViewById(R.id.submit);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        // Hidden until a request runs; postAccountChange shows it and removes it again.
        spinner.setVisibility(View.GONE);
        message.setText(R.string.Change_Email);
        submit.setOnClickListener(submitClickListener);
        return rootLayout;
    }

    /**
     * Checks run in order and stop at the first failure, which shows one text: a signed-in user
     * with an e-mail, then the new e-mail's format, then a non-empty password. Nothing is sent
     * unless all of them pass.
     */
    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // Only the e-mail is trimmed; the password is kept exactly as typed, spaces included.
            final String newEmail = email.getText().toString().trim();
            final String passwordString = password.getText().toString();
            // A user without an e-mail counts as not logged in, because the request body needs the
            // current e-mail.
            if (user == null || Util.isEmpty(user.getEmail())) {
                message.setText(R.string.Not_Logged_In);
            } else if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
                message.setText(R.string.Invalid_Email);
            } else if (passwordString.length() == 0) {
                message.setText(R.string.Invalid_Password);
            } else {
                // Captured before the request so the success callback can still compare against
                // the old address.
                final String oldEmail = user.getEmail();
                JSONObject body = new JSONObject();
                try {
                    body.put("Email", oldEmail);
                    body.put("Password1", encryptPassword(passwordString));
                    body.put("NewEmail", newEmail);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    return;
                }
                postAccountChange(ChangeEmailFragment.this, R.string.change_email, body, submit, spinner, message,
                        R.string.Email_Changed, new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the worker thread, only after the service answered
                                // ErrorCode 0.
                                user.updateEmail(newEmail);
                                // The stored name is replaced only while it still equals the old
                                // e-mail, so a stored display name is left alone.
                                if (oldEmail.equals(SharedPreferencesUtil.loadPreferenceString("username", Singleton.getInstance().getContext()))) {
                                    SharedPreferencesUtil.savePreferences("username", newEmail, Singleton.getInstance().getContext());
                                }
                            }
                        });
            }
        }
    };

    /**
     * The password as the account service receives it at sign-in.
     */
    static String encryptPassword(String password) throws Exception {
        // Both account fragments encrypt through here with one fixed key and IV.
        return SecurityHelper.encryptData("ENCRYPTION_KEY_PLACEHOLDER", password, "ENCRYPTION_IV_PLACEHOLDER");
    }

    /**
     * POSTs body to the account service address urlResource on a worker thread. An answer with
     * ErrorCode 0 is a success: onSuccess runs on the worker and successText is shown; anything
     * else shows Account_Change_Failed.
     */
    static void postAccountChange(final Fragment fragment, final int urlResource, final JSONObject body,
                                  final Button submit, final ProgressBar spinner, final TextView message,
                                  final int successText, final Runnable onSuccess) {
        // Stays disabled for the whole request so a second click cannot send a second POST; the
        // UI-thread step below re-enables it.
        submit.setEnabled(false);
        Util.showSpinner(spinner, fragment.getActivity());
        ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // Resolved through the Singleton context rather than the fragment, which may
                    // already be detached on the worker.
                    String url = Singleton.getInstance().getContext().getString(urlResource);
                    String response = APIRequest.makePostRequest(url, null, RequestUtil.getSecurityUserAgent(), body.toString());
                    // findValue searches the whole tree, so ErrorCode is found at any depth. A
                    // missing field fails, and text that does not parse as a number gives -1 and
                    // fails. For example, {"ErrorCode":0} succeeds and {"ErrorCode":3} fails.
                    JsonNode errorCode = new ObjectMapper().readTree(response).findValue("ErrorCode");
                    success = errorCode != null && errorCode.asInt(-1) == 0;
                } catch (Exception e) {
                    // Network, read or parse errors leave success false, so the failure text is
                    // shown.
                    Crashlytics.logException(e);
                }
                // onSuccess runs before the UI step is scheduled, so its effects are done when the
                // success text appears.
                if (success && onSuccess != null) {
                    onSuccess.run();
                }
                final boolean changed = success;
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment left its activity while the request ran, its views are
                        // not touched.
                        if (fragment.isAdded()) {
                            submit.setEnabled(true);
                            Util.removeSpinner(spinner);
                            message.setText(changed ? successText : R.string.Account_Change_Failed);
                        }
                    }
                });
            }
        });
    }
}
