/*
 * Lets a signed-in user change the password. The submit listener validates the current, new and
 * confirmation fields. It sends the e-mail with the current and new passwords, each encrypted by
 * ChangeEmailFragment.encryptPassword, through ChangeEmailFragment.postAccountChange. That helper
 * POSTs off the UI thread and shows Password_Changed or the failure text.
 */
package com.yo.tv.fragments.accountFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.yo.tv.R;
import com.yo.tv.utils.Util;

import org.json.JSONObject;

/**
 * Account tab that changes the signed-in account's password: the current one and the new one
 * typed twice. The account service checks the current password and stores the new one, both sent
 * encrypted as at sign-in (POST R.string.change_password).
 */
public class ChangePasswordFragment extends Fragment {

    /**
     * Shows the title first, then the validation or result text.
     */
    private TextView message;
    private EditText password;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button submit;
    private ProgressBar spinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.account_change_password, container, false);
        message = (TextView) rootLayout.findViewById(R.id.message);
        password = (EditText) rootLayout.findViewById(R.id.password);
        newPassword = (EditText) rootLayout.findViewById(R.id.newPassword);
        confirmPassword = (EditText) rootLayout.findViewById(R.id.confirmPassword);
        submit = (Button) rootLayout.findViewById(R.id.submit);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        // Hidden until postAccountChange shows it for a request.
        spinner.setVisibility(View.GONE);
        message.setText(R.string.Change_Password);
        submit.setOnClickListener(submitClickListener);
        return rootLayout;
    }

    /**
     * Checks run in order: a signed-in user with an e-mail, then non-empty current and new
     * passwords, then a confirmation equal to the new one. The confirmation needs no empty check
     * of its own, since it must equal the non-empty new password.
     */
    private final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // Passwords are not trimmed, so "abc " and "abc" are different passwords and fail the
            // match check.
            String current = password.getText().toString();
            String next = newPassword.getText().toString();
            if (user == null || Util.isEmpty(user.getEmail())) {
                message.setText(R.string.Not_Logged_In);
            } else if (current.length() == 0 || next.length() == 0) {
                message.setText(R.string.Invalid_Password);
            } else if (!next.equals(confirmPassword.getText().toString())) {
                message.setText(R.string.Passwords_Do_Not_Match);
            } else {
                JSONObject body = new JSONObject();
                try {
                    // The signed-in e-mail tells the service which account to change.
                    body.put("Email", user.getEmail());
                    body.put("Password1", ChangeEmailFragment.encryptPassword(current));
                    body.put("NewPassword1", ChangeEmailFragment.encryptPassword(next));
                } catch (Exception e) {
                    // An encryption failure is only logged; no message is shown and the button
                    // stays enabled.
                    Crashlytics.logException(e);
                    return;
                }
                // No success callback: after success nothing local changes, and the stored account
                // name stays as it was.
                ChangeEmailFragment.postAccountChange(ChangePasswordFragment.this, R.string.change_password, body,
                        submit, spinner, message, R.string.Password_Changed, null);
            }
        }
    };
}
