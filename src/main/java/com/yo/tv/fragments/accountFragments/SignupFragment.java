/*
 * Creates an account from a display name, an e-mail and a password typed twice. Valid input goes
 * to LoginFragment.signIn with the display name; signIn disables submit, signs in on a worker
 * thread and re-enables submit. The result comes back through the AccountFragment callbacks.
 * closeActivity stores the name and closes the screen; setupFacebookLoginMerge offers the merge
 * screen or shows the failure text. Both use LoginFragment's shared helpers.
 */
package com.yo.tv.fragments.accountFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.interfaces.AccountFragment;

/**
 * Creates an account from a display name, an e-mail and a password (typed twice). The account
 * service creates the account and signs it in; a new account gets the display name and the e-mail
 * linked to it (FireBaseUtil.handleFireBaseAuth), and the screen closes.
 */
public class SignupFragment extends AccountFragment {

    public static final String TAG = SignupFragment.class.getSimpleName();

    private TextView message;
    private EditText displayName;
    private EditText email;
    private EditText password;
    private EditText confirmPassword;
    private Button submit;
    private ProgressBar spinner;

    /**
     * Takes no arguments; unlike LoginFragment, this fragment has no merge mode.
     */
    public static AccountFragment newInstance() {
        return new SignupFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.account_signup, container, false);
        message = (TextView) rootLayout.findViewById(R.id.message);
        displayName = (EditText) rootLayout.findViewById(R.id.displayName);
        email = (EditText) rootLayout.findViewById(R.id.email);
        password = (EditText) rootLayout.findViewById(R.id.password);
        confirmPassword = (EditText) rootLayout.findViewById(R.id.confirmPassword);
        submit = (Button) rootLayout.findViewById(R.id.submit);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        TextView switchAccount = (TextView) rootLayout.findViewById(R.id.switchAccount);

        // Hidden until signIn shows it.
        spinner.setVisibility(View.GONE);
        message.setText(R.string.Sign_Up);
        submit.setOnClickListener(signupClickListener);
        switchAccount.setText(R.string.Have_Account_Log_In);
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch works only inside a LoginActivity; under any other host the link does
                // nothing.
                if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).switchFragment(LoginFragment.newInstance(), LoginFragment.TAG);
                }
            }
        });
        return rootLayout;
    }

    /**
     * Checks run in order and the first failure's text is shown: a non-empty name, the e-mail
     * pattern, a non-empty password, then a matching confirmation. Nothing is sent unless all of
     * them pass.
     */
    private final View.OnClickListener signupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The name and e-mail are trimmed, so "  Ann " becomes "Ann"; the passwords are
            // compared exactly as typed.
            String nameString = displayName.getText().toString().trim();
            String emailString = email.getText().toString().trim();
            String passwordString = password.getText().toString();
            if (nameString.length() == 0) {
                message.setText(R.string.Enter_Display_Name);
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                message.setText(R.string.Invalid_Email);
            } else if (passwordString.length() == 0) {
                message.setText(R.string.Invalid_Password);
            } else if (!passwordString.equals(confirmPassword.getText().toString())) {
                message.setText(R.string.Passwords_Do_Not_Match);
            } else {
                // Unlike the login screen, which passes null, this passes the display name for the
                // new account.
                LoginFragment.signIn(SignupFragment.this, submit, spinner, emailString, passwordString, nameString);
            }
        }
    };

    @Override
    public boolean backPressedAction() {
        // Never handles the back press itself.
        return false;
    }

    @Override
    public void setupFacebookLoginMerge() {
        // Passes submit as the button to re-enable. Because this is not a LoginFragment in merge
        // mode, the merge screen can be offered when a stored token and a Facebook access token
        // both exist.
        LoginFragment.showMergeOrError(this, message, submit, spinner);
    }

    @Override
    public void closeActivity() {
        // Sign-up finishes the same way as log-in: the name is stored, the user id is looked up
        // again and the activity closes with RESULT_OK.
        LoginFragment.closeAccountActivity(this);
    }
}
