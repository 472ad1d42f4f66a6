package com.yo.tv.fragments.accountFragments;

import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.yo.tv.Accounts;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Sign-up and log-in: the account service of the local server creates the account, checks the
 * password (sent encrypted) and hands the sign-in token.
 */
@RunWith(YoTvTestRunner.class)
public class LoginFragmentTest
{
    @Test
    public void signUpThenLogIn() throws Exception
    {
        String email = Accounts.newEmail("ann");
        String uid = Accounts.signUp("Ann", email, "secret1");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals(email, user.getEmail());
        assertEquals("Ann", user.getDisplayName());
        assertEquals("Ann", SharedPreferencesUtil.loadPreferenceString("username", Singleton.getInstance().getContext()));

        Accounts.finishes(Accounts.logIn(email, "secret1"));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void emptyEmailAndWrongPasswordAreRefused() throws Exception
    {
        String email = Accounts.newEmail("bob");
        Accounts.signUp("Bob", email, "right1");

        final LoginActivity login = Accounts.logIn("", "right1");
        final TextView message = (TextView) login.findViewById(R.id.message);
        assertEquals(login.getString(R.string.Invalid_Email), message.getText().toString());

        Accounts.type(login, R.id.email, email);
        Accounts.type(login, R.id.password, "wrong1");
        login.findViewById(R.id.submit).performClick();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return message.getText().toString().equals(login.getString(R.string.Login_Failed));
            }
        }, 20000);
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
