/*
 * Changes the password on the account settings' second tab, then checks that the old password is
 * refused and the new one logs in. The test fills the current password, the new password and its
 * confirmation, and submits. It then waits for the success message through
 * ChangeEmailFragmentTest.waitForMessage.
 */
package com.yo.tv.fragments.accountFragments;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.yo.tv.Accounts;
import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.fragments.ManageAccountScreenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The account settings' password tab: the service keeps the new password, the old one no longer
 * signs in.
 */
@RunWith(YoTvTestRunner.class)
public class ChangePasswordFragmentTest
{
    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception
    {
        String email = Accounts.newEmail("eve");
        String uid = Accounts.signUp("Eve", email, "old1");
        AppCompatActivity host = FragmentHost.show(new ManageAccountScreenFragment());
        ((TabLayout) host.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab's fields only exist once the switch has settled.
        Waits.settle(300);
        ((EditText) host.findViewById(R.id.password)).setText("old1");
        ((EditText) host.findViewById(R.id.newPassword)).setText("new1");
        ((EditText) host.findViewById(R.id.confirmPassword)).setText("new1");
        host.findViewById(R.id.submit).performClick();
        ChangeEmailFragmentTest.waitForMessage(host, R.string.Password_Changed);

        // This log-in is expected to fail, so the test waits for the failure message rather than
        // for the screen to finish.
        final LoginActivity old = Accounts.logIn(email, "old1");
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return ((TextView) old.findViewById(R.id.message)).getText().toString().equals(old.getString(R.string.Login_Failed));
            }
        }, 20000);
        Accounts.finishes(Accounts.logIn(email, "new1"));
        // The new password logs in to the account signed up above, not to another one.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
