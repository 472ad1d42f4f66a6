package com.yo.tv;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.utils.Util;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * Account steps through LoginActivity, opened as the profile screen opens it ("isLogin"), against
 * the local server's account service.
 */
public final class Accounts
{
    private Accounts()
    {
    }

    /** An e-mail address no account has yet (the server's accounts live on between tests). */
    public static String newEmail(String name)
    {
        return name + System.nanoTime() + "@example.com";
    }

    public static LoginActivity open(boolean isLogin)
    {
        Intent intent = new Intent(Singleton.getInstance().getContext(), LoginActivity.class);
        intent.putExtra("isLogin", isLogin);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    public static void type(LoginActivity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the account screen closes (signed in). */
    public static void finishes(final LoginActivity activity) throws Exception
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

    /** Signs out as the account settings do, then up (and so in) with the sign-up form; the user's uid. */
    public static String signUp(String name, String email, String password) throws Exception
    {
        Util.logout(null);
        LoginActivity signup = open(false);
        type(signup, R.id.displayName, name);
        type(signup, R.id.email, email);
        type(signup, R.id.password, password);
        type(signup, R.id.confirmPassword, password);
        signup.findViewById(R.id.submit).performClick();
        finishes(signup);
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Signs out, fills the log-in form and submits it; the screen, closing when the log-in succeeded. */
    public static LoginActivity logIn(String email, String password)
    {
        Util.logout(null);
        LoginActivity login = open(true);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.submit).performClick();
        return login;
    }
}
