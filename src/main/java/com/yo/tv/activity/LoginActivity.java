/*
 * Hosts the account screens: a login or signup fragment, chosen from the launching extras, shown
 * in the content frame under the engage action bar. loginFragment is kept pointing at the
 * AccountFragment on screen, so Back, saved state and activity results are routed to it. The
 * switch methods change the shown fragment either onto the back stack or after clearing the back
 * stack, updating loginFragment each time.
 */
package com.yo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yo.tv.R;
import com.yo.tv.fragments.accountFragments.LoginFragment;
import com.yo.tv.fragments.accountFragments.SignupFragment;
import com.yo.tv.interfaces.AccountFragment;

@SuppressWarnings("deprecation")
public class LoginActivity  extends BaseAppActivity
{
	/**
	 * The account fragment currently in the content frame; it handles Back first and receives
	 * activity results.
	 */
	AccountFragment loginFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.activity_main_noad);

		super.onCreate(savedInstanceState);
		if(!isFinishing()){
		    getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setCustomView(R.layout.actionbar_engage);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            
		    
		    setupBackButton();
		    
			if(savedInstanceState!=null){
				loginFragment = (AccountFragment)getSupportFragmentManager().getFragment(savedInstanceState, "loginFragment");
			}else{
			    // isLogin defaults to false, so a missing extra opens the signup screen.
			    boolean isLogin = false;
			    if(getIntent()!=null)
			        if(getIntent().getExtras()!=null)
                        if(getIntent().getExtras().containsKey("isLogin"))
                            isLogin = getIntent().getExtras().getBoolean("isLogin");
			            
                if(isLogin)
                    loginFragment = LoginFragment.newInstance();
                else
			        loginFragment = SignupFragment.newInstance();
	        }
	        // Both the restored and the new fragment are placed by replace, without a back stack
	        // entry.
	        getSupportFragmentManager().beginTransaction().replace( R.id.contentFrame, loginFragment).commit();
	     
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// The current fragment consumes Back first; only when it declines is the back stack popped
		// or the activity finished.
		if (!loginFragment.backPressedAction())
		{
			if (getSupportFragmentManager().getBackStackEntryCount() == 0)
				finish();
			else
			{
				// One entry is popped, then the fragment shown in the content frame becomes
				// current if it is an AccountFragment.
				getSupportFragmentManager().popBackStackImmediate();
				Fragment frag = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
				if (frag instanceof AccountFragment) {
					loginFragment = (AccountFragment)frag;
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		// Guarded by isAdded because putFragment needs the fragment to be attached to this
		// manager.
		if (loginFragment != null && loginFragment.isAdded())
			getSupportFragmentManager().putFragment(outState, "loginFragment", loginFragment);
	}


	public void switchFragment(AccountFragment frag, String tag){
		
		// Skipped while the activity is finishing or being recreated for a configuration change.
		if(!isFinishing() && !isChangingConfigurations()){
			  loginFragment = frag;
		        
			// The tag names the back stack entry; the four animations cover enter, exit, pop enter
			// and pop exit.
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction().addToBackStack(tag).setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,android.R.anim.fade_out,android.R.anim.fade_in,R.anim.abc_shrink_fade_out_from_bottom);
	        
	        trans.replace( R.id.contentFrame, loginFragment).commit();
		}
        
	}
	
	public void switchFragmentWithNoBackStack(AccountFragment frag, String tag){
		if(!isFinishing() && !isChangingConfigurations()){
		    FragmentManager fm = getSupportFragmentManager();
			
			// popBackStack is asynchronous, so the count stays fixed during the loop and one pop
			// is queued per entry, emptying the stack before the replace.
			for (int i =0; i<fm.getBackStackEntryCount();i++)
			{
				fm.popBackStack();
			}
			
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,android.R.anim.fade_out,android.R.anim.fade_in,R.anim.abc_shrink_fade_out_from_bottom);
		        
			  loginFragment = frag;
		        
		        
		        
		        trans.replace( R.id.contentFrame, loginFragment).commit();
		}
	}
	
	public void switchToMergeFacebook(){
	    // Same steps as switchFragmentWithNoBackStack, with the merge-Facebook login screen as the
	    // new fragment.
	    AccountFragment frag = LoginFragment.getMergeFacebookInstance();
	    
	    if(!isFinishing() && !isChangingConfigurations()){
	        FragmentManager fm = getSupportFragmentManager();
	        
	        for (int i =0; i<fm.getBackStackEntryCount();i++)
	        {
	            fm.popBackStack();
	        }
	        
	        FragmentTransaction trans = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,android.R.anim.fade_out,android.R.anim.fade_in,R.anim.abc_shrink_fade_out_from_bottom);
	            
	          loginFragment = frag;
	            
	            
	            
	            trans.replace( R.id.contentFrame, loginFragment).commit();
	    }
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever account fragment is current.
        if(loginFragment!=null)
            loginFragment.onActivityResult(requestCode, resultCode, data);
	}

}
