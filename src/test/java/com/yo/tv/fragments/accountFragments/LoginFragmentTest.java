/*
 * Covers the log-in screen: sign-up and log-in, refused input, back navigation between its forms,
 * and merging a Facebook account into an e-mail account. The tests drive a LoginActivity obtained
 * from Accounts and type into its fields. They then poll the message view with Waits.until,
 * because the account calls answer later. The Facebook tests install an AccessToken as the current
 * token and clear it again in a finally block, so no other test sees Facebook signed in. They also
 * prepare the Facebook account's Firebase user and a blockedIds entry, a marker for checking where
 * its data ends up.
 */
package com.yo.tv.fragments.accountFragments;

import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.yo.tv.Accounts;
import com.yo.tv.Chats;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.LoginActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        // Sign-up also stores the display name in shared preferences under "username".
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
        // Checked with no wait: an empty e-mail is expected to be refused by the time the screen
        // is returned.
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
        // A refused log-in keeps the screen open and signs no one in.
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /**
     * Log-in, "sign up" and back to log-in through the forms' switch links: back goes through the
     * forms shown before, newest first, then closes the screen.
     */
    @Test
    public void backAfterSwitchingFormsTwiceShowsTheFormsBefore() throws Exception
    {
        // true opens the log-in form; the two clicks below switch to sign-up and back to log-in.
        LoginActivity login = Accounts.open(true);
        login.findViewById(R.id.switchAccount).performClick();
        Waits.settle(200);
        login.findViewById(R.id.switchAccount).performClick();
        Waits.settle(200);

        login.onBackPressed();
        Waits.settle(200);
        // The first back undoes the last switch and shows sign-up again.
        assertEquals(login.getString(R.string.Sign_Up), ((TextView) login.findViewById(R.id.message)).getText().toString());
        login.onBackPressed();
        Waits.settle(200);
        assertEquals(login.getString(R.string.Login), ((TextView) login.findViewById(R.id.message)).getText().toString());
        login.onBackPressed();
        // With no earlier form left, back closes the screen.
        assertTrue(login.isFinishing());
    }

    /**
     * Signing up with an e-mail already linked to the Facebook account signed in on the device
     * offers the merge; merging moves the Facebook account's data and sign-in to the e-mail account.
     */
    @Test
    public void mergeFacebookAccountIntoTheEmailAccount() throws Exception
    {
        // System.nanoTime makes the token string differ on every run.
        final AccessToken facebook = new AccessToken("fb-" + System.nanoTime(), FacebookSdk.getApplicationId(), "fb-user",
                null, null, null, null, null, null);
        // Installing the token makes the app see Facebook as signed in on the device.
        AccessToken.setCurrentAccessToken(facebook);
        try
        {
            // the Facebook account as an earlier Facebook sign-in left it, the e-mail linked to it
            String email = Accounts.newEmail("gus");
            FirebaseUser facebookUser = FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(facebook.getToken())).getResult().getUser();
            facebookUser.linkWithCredential(EmailAuthProvider.getCredential(email, "x"));
            // This marker shows later whether the Facebook account's data moved to the e-mail
            // account.
            FirebaseDatabase.getInstance().getReference("users/" + facebookUser.getUid() + "/blockedIds/troll").setValue(true);
            // Signs out so the sign-up below starts with no current user.
            FirebaseAuth.getInstance().signOut();

            final LoginActivity signup = Accounts.open(false);
            Accounts.type(signup, R.id.displayName, "Gus");
            Accounts.type(signup, R.id.email, email);
            Accounts.type(signup, R.id.password, "pass1");
            Accounts.type(signup, R.id.confirmPassword, "pass1");
            signup.findViewById(R.id.submit).performClick();
            Waits.until(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    // The merge view may not be in the layout yet, so it is null-checked before
                    // isShown.
                    return signup.findViewById(R.id.merge) != null && signup.findViewById(R.id.merge).isShown();
                }
            }, 20000);
            // At this point the current user is the new e-mail account; its uid must survive the
            // merge.
            String emailUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            signup.findViewById(R.id.merge).performClick();
            Accounts.finishes(signup);

            assertEquals(emailUid, FirebaseAuth.getInstance().getCurrentUser().getUid());
            assertEquals(Boolean.TRUE, Chats.value("users/" + emailUid + "/blockedIds/troll"));
            // After the merge, nothing is left under the Facebook account's own user node.
            assertNull(Chats.value("users/" + facebookUser.getUid()));
            FirebaseAuth.getInstance().signOut();
            // Signing in with the Facebook token now gives the e-mail account, so the sign-in
            // moved too.
            assertEquals(emailUid, FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(facebook.getToken())).getResult().getUser().getUid());
        }
        finally
        {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /**
     * A wrong password while Facebook is signed in is refused as without Facebook: the log-in
     * error, no merge offered, the Facebook account's data left as it was.
     */
    @Test
    public void wrongPasswordWithFacebookSignedInOffersNoMerge() throws Exception
    {
        String email = Accounts.newEmail("kim");
        Accounts.signUp("Kim", email, "right1");
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + System.nanoTime(), FacebookSdk.getApplicationId(), "fb-user",
                null, null, null, null, null, null));
        try
        {
            // Starts the Facebook sign-in from no current user, leaving the e-mail account signed
            // out.
            FirebaseAuth.getInstance().signOut();
            FirebaseUser facebookUser = FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(AccessToken.getCurrentAccessToken().getToken())).getResult().getUser();
            FirebaseDatabase.getInstance().getReference("users/" + facebookUser.getUid() + "/blockedIds/troll").setValue(true);

            final LoginActivity login = Accounts.open(true);
            Accounts.type(login, R.id.email, email);
            Accounts.type(login, R.id.password, "wrong1");
            login.findViewById(R.id.submit).performClick();
            final TextView message = (TextView) login.findViewById(R.id.message);
            Waits.until(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return message.getText().toString().equals(login.getString(R.string.Login_Failed));
                }
            }, 20000);
            // The same null-safe check as in the merge test: no merge offer may be shown.
            assertFalse(login.findViewById(R.id.merge) != null && login.findViewById(R.id.merge).isShown());
            // The Facebook account's marker must still be under its own uid.
            assertEquals(Boolean.TRUE, Chats.value("users/" + facebookUser.getUid() + "/blockedIds/troll"));
        }
        finally
        {
            AccessToken.setCurrentAccessToken(null);
        }
    }
}
