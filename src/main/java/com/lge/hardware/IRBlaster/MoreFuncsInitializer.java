/*
 * Loads the bundled resource "assets/util" through the thread's context class loader, falling back
 * to the loader of Class, reads the bytes the stream reports as available and passes them through
 * Scrambler.vencr. A non-empty result is kept in mBuffer; getMoreFuncsToken hands that buffer to
 * mHelper.getEncryptedStringBase64, or returns null when nothing was stored.
 */
package com.lge.hardware.IRBlaster;

import android.util.Log;

import com.elvora.encryption.algorythm.Scrambler;
import com.elvora.encryption.helpers.CallerHelper;

import java.io.IOException;
import java.io.InputStream;

class MoreFuncsInitializer {
    private static final String TAG = "Initializer";
    private static boolean mLOG = false;
  	private CallerHelper mHelper = null;
	private byte[] mBuffer = null;

    public MoreFuncsInitializer() {
        mHelper = new CallerHelper();
        InputStream ivps = readToken();
        if (ivps != null) {
        	parseToken(ivps);
        }else{
         
         	if(mLOG) Log.d(TAG,"Problem with resources to initialize additional functionalities (e.g. learning) of IR blaster.");
         }
        
    }
    /**
     * A null argument falls back to the bundled resource, so both constructors end in the same
     * state.
     */
    public MoreFuncsInitializer(InputStream ivps) {
        mHelper = new CallerHelper();
        if (ivps == null) {
        	ivps = readToken();
        }
        if (ivps != null) {
        	parseToken(ivps);
        }else{
             if(mLOG) Log.d(TAG,"Problem with resources to initialize additional functionalities (e.g. learning) of IR blaster.");
         }
    }

    /**
     * The result depends only on what the constructor stored: if the resource was missing, empty
     * or failed to read, mBuffer stays null and each call returns null.
     */
    public String getMoreFuncsToken() {
        String ret = null;
        if (mBuffer != null) {
        	ret = mHelper.getEncryptedStringBase64(mBuffer);
        }
        return ret;
    }
	
	private void parseToken(InputStream ivps) {
		if (mLOG)Log.d(TAG, "parseToken start");
		byte[] b = null;
		try {
			b = new byte[ivps.available()];
			ivps.read(b);
			ivps.close();
			b = Scrambler.vencr(b);
		} catch (IOException e) {
			e.printStackTrace();
			if (mLOG)Log.d(TAG, "parseToken fail");
		}

		if (b == null || b.length <= 0) {
			if (mLOG)Log.w(TAG, "Token of additional functionalities had initialization problem.");
		} else {
			mBuffer = b;
		}
		if (mLOG)Log.d(TAG, "parseToken OK");
	}

    protected InputStream readToken(){
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if(cl == null){
            cl = Class.class.getClassLoader();
        }

        return cl.getResourceAsStream("assets/util");

    }
}
