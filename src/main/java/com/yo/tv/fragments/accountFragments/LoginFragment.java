package com.yo.tv.fragments.accountFragments;

import android.app.Activity;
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

import com.facebook.AccessToken;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.interfaces.AccountFragment;
import com.yo.tv.threads.GetUserIdByDeviceIdRunnable;
import com.yo.tv.utils.FireBaseUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

/**
 * Log in with e-mail and password. The account service turns them into a sign-in token
 * (FireBaseUtil.handleFireBaseAuth); on success the account name is stored and the screen closes.
 * The merge instance instead offers to merge the account with the Facebook account signed in on
 * the device, for an e-mail that is already linked to Facebook.
 */
public class LoginFragment extends AccountFragment {

    public static final String TAG = LoginFragment.class.getSimpleName();

    private boolean mergeFacebook;
    private TextView message;
    private EditText email;
    private EditText password;
    private Button submit;
    private Button merge;
    private ProgressBar spinner;

    public static AccountFragment newInstance() {
        return create(false);
    }

    /**
     * The login screen in merge mode, shown when signing in found the e-mail already linked to
     * another (Facebook) account.
     */
    public static AccountFragment getMergeFacebookInstance() {
        return create(true);
    }

    private static LoginFragment create(boolean mergeFacebook) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("mergeFacebook", mergeFacebook);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.account_login, container, false);
        message = (TextView) rootLayout.findViewById(R.id.message);
        email = (EditText) rootLayout.findViewById(R.id.email);
        password = (EditText) rootLayout.findViewById(R.id.password);
        submit = (Button) rootLayout.findViewById(R.id.submit);
        merge = (Button) rootLayout.findViewById(R.id.merge);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        TextView switchAccount = (TextView) rootLayout.findViewById(R.id.switchAccount);

        mergeFacebook = getArguments() != null && getArguments().getBoolean("mergeFacebook");
        spinner.setVisibility(View.GONE);
        if (mergeFacebook) {
            message.setText(R.string.Merge_Facebook_Message);
            email.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            switchAccount.setVisibility(View.GONE);
            merge.setVisibility(View.VISIBLE);
            merge.setOnClickListener(mergeClickListener);
        } else {
            message.setText(R.string.Login);
            merge.setVisibility(View.GONE);
            submit.setOnClickListener(loginClickListener);
            switchAccount.setText(R.string.No_Account_Sign_Up);
            switchAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof LoginActivity) {
                        ((LoginActivity) getActivity()).switchFragment(SignupFragment.newInstance(), SignupFragment.TAG);
                    }
                }
            });
        }
        return rootLayout;
    }

    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String emailString = email.getText().toString().trim();
            final String passwordString = password.getText().toString();
            if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                message.setText(R.string.Invalid_Email);
                return;
            }
            if (passwordString.length() == 0) {
                message.setText(R.string.Invalid_Password);
                return;
            }
            signIn(LoginFragment.this, submit, spinner, emailString, passwordString, null);
        }
    };

    private final View.OnClickListener mergeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null) {
                message.setText(R.string.Facebook_Not_Signed_In);
                return;
            }
            Util.showSpinner(spinner, getActivity());
            merge.setEnabled(false);
            FireBaseUtil.mergeFacebookWithEmail(FacebookAuthProvider.getCredential(token.getToken()), LoginFragment.this);
        }
    };

    @Override
    public boolean backPressedAction() {
        return false;
    }

    @Override
    public void setupFacebookLoginMerge() {
        showMergeOrError(this, message, mergeFacebook ? merge : submit, spinner);
    }

    @Override
    public void closeActivity() {
        closeAccountActivity(this);
    }

    /**
     * Asks the account service for a sign-in token on a worker thread. The outcome arrives through
     * closeActivity (signed in) or setupFacebookLoginMerge (the e-mail belongs to another account).
     */
    static void signIn(final AccountFragment fragment, final Button submit, final ProgressBar spinner,
                       final String email, final String password, final String displayName) {
        submit.setEnabled(false);
        Util.showSpinner(spinner, fragment.getActivity());
        ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
            @Override
            public void run() {
                FireBaseUtil.handleFireBaseAuth(email, password, displayName, AccessToken.getCurrentAccessToken(), fragment);
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        submit.setEnabled(true);
                        Util.removeSpinner(spinner);
                    }
                });
            }
        });
    }

    /**
     * With a Facebook account signed in on the device and a sign-in token from the account service
     * (the e-mail could not be linked: it belongs to the Facebook account) the merge screen is
     * offered; otherwise the sign-in simply failed, as a refused log-in leaves no token.
     */
    static void showMergeOrError(final AccountFragment fragment, final TextView message, final Button submit, final ProgressBar spinner) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!fragment.isAdded()) {
                    return;
                }
                Util.removeSpinner(spinner);
                submit.setEnabled(true);
                boolean inMerge = fragment instanceof LoginFragment && ((LoginFragment) fragment).mergeFacebook;
                boolean tokenGiven = !Util.isEmpty(SharedPreferencesUtil.loadPreferenceString("FIREBASETOKEN", Singleton.getInstance().getContext()));
                if (!inMerge && tokenGiven && AccessToken.getCurrentAccessToken() != null && fragment.getActivity() instanceof LoginActivity) {
                    ((LoginActivity) fragment.getActivity()).switchToMergeFacebook();
                } else {
                    message.setText(R.string.Login_Failed);
                }
            }
        });
    }

    /**
     * Stores the signed-in account's name (its display name, else its e-mail), looks up the
     * account's user id again and closes the account screen with RESULT_OK.
     */
    static void closeAccountActivity(final Fragment fragment) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            String name = !Util.isEmpty(user.getDisplayName()) ? user.getDisplayName() : user.getEmail();
            if (name != null) {
                SharedPreferencesUtil.savePreferences("username", name, Singleton.getInstance().getContext());
            }
        }
        ThreadPoolManager.getInstance().ScheduleWorker(new GetUserIdByDeviceIdRunnable(new GetUserIdByDeviceIdRunnable.GetUserIdResult() {
            @Override
            public void onComplete() {
                Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }));
    }
}
