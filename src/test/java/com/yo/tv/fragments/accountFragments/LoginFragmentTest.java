package com.yo.tv.fragments.accountFragments;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Sign-up and log-in through LoginActivity as the profile screen opens it: the account service of
 * the local server creates the account, checks the password and hands the sign-in token.
 */
@RunWith(YoTvTestRunner.class)
public class LoginFragmentTest
{
    @Before
    public void signedOut()
    {
        FirebaseAuth.getInstance().signOut();
    }

    private static LoginActivity open(boolean isLogin)
    {
        Intent intent = new Intent(Singleton.getInstance().getContext(), LoginActivity.class);
        intent.putExtra("isLogin", isLogin);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void finishes(final LoginActivity activity) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        }, 20000);
    }

    private static String signUp(String name, String email, String password) throws Exception
    {
        LoginActivity signup = open(false);
        type(signup, R.id.displayName, name);
        type(signup, R.id.email, email);
        type(signup, R.id.password, password);
        type(signup, R.id.confirmPassword, password);
        signup.findViewById(R.id.submit).performClick();
        finishes(signup);
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Test
    public void signUpThenLogIn() throws Exception
    {
        String email = "ann" + System.nanoTime() + "@example.com";
        String uid = signUp("Ann", email, "secret1");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals(email, user.getEmail());
        assertEquals("Ann", user.getDisplayName());
        assertEquals("Ann", SharedPreferencesUtil.loadPreferenceString("username", Singleton.getInstance().getContext()));

        FirebaseAuth.getInstance().signOut();
        LoginActivity login = open(true);
        type(login, R.id.email, email);
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.submit).performClick();
        finishes(login);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void emptyEmailAndWrongPasswordAreRefused() throws Exception
    {
        String email = "bob" + System.nanoTime() + "@example.com";
        signUp("Bob", email, "right1");
        FirebaseAuth.getInstance().signOut();

        final LoginActivity login = open(true);
        final TextView message = (TextView) login.findViewById(R.id.message);
        type(login, R.id.password, "right1");
        login.findViewById(R.id.submit).performClick();
        assertEquals(login.getString(R.string.Invalid_Email), message.getText().toString());

        type(login, R.id.email, email);
        type(login, R.id.password, "wrong1");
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
