// Stand-in for the Twitter Kit's TwitterSession: a signed-in Twitter user (never made here, as no sign-in is offered).
package com.twitter.sdk.android.core;

public class TwitterSession {
}
