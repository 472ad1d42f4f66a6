package com.lge.hardware.IRBlaster;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
