/*
 * Checks signing out from the account settings and that the app then follows the next account.
 * After a sign-up, the test shows the settings fragment in a host activity, selects the third of
 * its three tabs and polls until the host is finishing. It then checks that Firebase has no
 * current user, that the stored username is empty and that the tabs dropped to two. A second
 * sign-up writes a blocked id under that account's database node, and the test polls until the
 * app's user object holds it.
 */
package com.yo.tv.fragments;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.yo.tv.Accounts;
import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(YoTvTestRunner.class)
public class ManageAccountScreenFragmentTest
{
    /**
     * The Logout tab signs the account out, forgets its name and leaves the account settings; the
     * next account signed in is the one whose data (blocked viewers) the app follows.
     */
    @Test
    public void logout() throws Exception
    {
        Accounts.signUp("Fay", Accounts.newEmail("fay"), "pass1");
        final AppCompatActivity host = FragmentHost.show(new ManageAccountScreenFragment());
        TabLayout tabs = (TabLayout) host.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Index 2 is the third tab, which the test treats as the Logout tab.
        tabs.getTabAt(2).select();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return host.isFinishing();
            }
        }, 10000);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", SharedPreferencesUtil.loadPreferenceString("username", Singleton.getInstance().getContext()));
        assertEquals(2, tabs.getTabCount());

        final String next = Accounts.signUp("Gil", Accounts.newEmail("gil"), "pass1");
        // Written only after the second sign-up, so the wait below passes only if the app's user
        // reflects the new account's data.
        FirebaseDatabase.getInstance().getReference("users/" + next + "/blockedIds/pest").setValue(true);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Singleton.getInstance().getUser().getBlockedIds().containsKey("pest");
            }
        }, 5000);
    }
}
