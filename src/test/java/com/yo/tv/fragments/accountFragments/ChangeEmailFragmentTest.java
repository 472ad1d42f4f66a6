/*
 * Changes the signed-in user's e-mail through the first tab of the account settings screen and
 * checks what Firebase then holds. changeEmail shows the screen, waits 300 ms for it, fills the
 * new e-mail and the password, and submits. waitForMessage polls the screen's message text for up
 * to 20000 ms until it reads a given string resource. It is package-private and static, so the
 * password test reuses it. Each test first signs up a fresh account, so a current user exists.
 */
package com.yo.tv.fragments.accountFragments;

import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.yo.tv.Accounts;
import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.fragments.ManageAccountScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The account settings' first tab, as the settings' account entry opens it for a signed-in user.
 */
@RunWith(YoTvTestRunner.class)
public class ChangeEmailFragmentTest
{
    static void waitForMessage(final AppCompatActivity host, final int text) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Compares with the resource's own text, so the check follows any change to the
                // wording.
                return ((TextView) host.findViewById(R.id.message)).getText().toString().equals(host.getString(text));
            }
        }, 20000);
    }

    private static AppCompatActivity changeEmail(String newEmail, String password) throws Exception
    {
        AppCompatActivity host = FragmentHost.show(new ManageAccountScreenFragment());
        // Lets the fragment and its first tab lay out before their fields are looked up.
        Waits.settle(300);
        ((EditText) host.findViewById(R.id.email)).setText(newEmail);
        ((EditText) host.findViewById(R.id.password)).setText(password);
        host.findViewById(R.id.submit).performClick();
        return host;
    }

    @Test
    public void changeEmailThenLogInWithIt() throws Exception
    {
        // The uid is kept to show that logging in with the new address reaches the same account.
        String uid = Accounts.signUp("Cal", Accounts.newEmail("cal"), "pass1");
        String newEmail = Accounts.newEmail("cal.new");
        waitForMessage(changeEmail(newEmail, "pass1"), R.string.Email_Changed);
        assertEquals(newEmail, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        Accounts.finishes(Accounts.logIn(newEmail, "pass1"));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void wrongPasswordLeavesTheEmail() throws Exception
    {
        String email = Accounts.newEmail("dee");
        Accounts.signUp("Dee", email, "pass1");
        // The password given differs from the one signed up with, so the change must be refused.
        waitForMessage(changeEmail(Accounts.newEmail("dee.new"), "pass2"), R.string.Account_Change_Failed);
        // A refused change leaves the current user's address as before.
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }
}
