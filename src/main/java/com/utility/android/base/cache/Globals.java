/*
 * Holds process-wide state in a lazily created singleton: the application Context used by
 * CacheManager and DeviceInfo, the app config, analytics id and tracker, a pending post-rotation
 * transition, and the start-time map used by Diagnostics. setContext must run before any code that
 * calls getContext. setContext and setAnalyticsId must both run before setupAnalytics.
 */
package com.utility.android.base.cache;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.utility.android.base.config.BaseAppConfig;
import com.utility.android.base.logging.AnalyticsUtil;

import java.util.Hashtable;

public class Globals {
	
	private static Globals globals;

	private Context _context;
    private BaseAppConfig _appConfig;
	private int type;
	private String[] params;
	private String analyticsId;
	private Tracker analyticsTracker;
	
	public int networkTaskCount = 0;
	/**
	 * Maps a trace key to the System.currentTimeMillis() value recorded when tracing started for
	 * it.
	 */
	private Hashtable<String, Long> methodTraceMilliSecondsKeyMap = new Hashtable<String, Long>();
	 
	private Globals() {
		
	}
	
	/**
	 * Tracker that enables analytics
	 */
	public Tracker getAnalyticsTracker() {
		return analyticsTracker;
	}
	
	/**
	 * Tracker that enables analytics
	 */
	public void setAnalyticsTracker( Tracker analyticsTracker ) {
		this.analyticsTracker = analyticsTracker;
	}
	
	/**
	 * Set the necessary values for executing a transition after a rotation has occurred.
	 */
	public void registerPostRotationTransition( int type , String ... params ) {
		this.type = type;
		this.params = params;
	}
	
	/**
	 * Reads 0 before any registration and -1 after clearPostRotationVariables.
	 */
	public int getPostRotationTransitionType() {
		return type;
	}
	
	public String[] getPostRotationTransistionParameters() {
		return params;
	}
	
	/**
	 * Clear the specified post rotation transition values.
	 */
	public void clearPostRotationVariables() {
		type = -1;
		params = null;
	}
	
	public void clear() {
		
	}
	
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static Globals getInstance() {
		if (globals == null) {
			globals = new Globals();
		}
		
		return globals;
	}
	
	public Context getContext() {
		return _context;
	}
	public void setContext( Context context )
	{
		_context = context;
	}

	public Hashtable<String,Long> getMethodTraceMilliSecondsKeyMap() {
		return methodTraceMilliSecondsKeyMap;
	}

	public void setMethodTraceMilliSecondsKeyMap(Hashtable<String,Long> methodMap) {
		this.methodTraceMilliSecondsKeyMap = methodMap;
	}
	public void setAnalyticsId( String analyticsId ) {
		this.analyticsId = analyticsId;
	}
    public void setAppConfig(BaseAppConfig appConfig) {
        this._appConfig = appConfig;
    }
    public BaseAppConfig getAppConfig() {
        return this._appConfig;
    }
	public String getAnalyticsId() {
		return analyticsId;
	}
	/**
	 * Needs the Context and analytics id to be set first. Builds a tracker with automatic activity
	 * tracking and advertising-id collection on and exception reporting off, stores it for
	 * getAnalyticsTracker, then sends a loading tag.
	 */
	public void setupAnalytics() {
		GoogleAnalytics analytics = null;
		analytics = GoogleAnalytics.getInstance(this._context);
		GoogleAnalytics.getInstance(this._context).getLogger().setLogLevel(0);
		Tracker t = (analytics.newTracker(this.getAnalyticsId()));
		t.enableAutoActivityTracking(true);
		t.enableAdvertisingIdCollection(true);
		t.enableExceptionReporting(false);
		this.setAnalyticsTracker(t);
		AnalyticsUtil.deployTag("Application Global Context is loading" );
	}	
	 

}
