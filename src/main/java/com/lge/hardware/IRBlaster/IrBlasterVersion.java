package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.List;

/**
 * Finds the installed package that hosts the IR blaster's control service.
 */
class IrBlasterVersion {
	private static final String TAG = "IrBlasterVersion";

	/**
	 * Looks for an enabled com.elvora.control.Service answering the IControl action. When more
	 * than one package has it, the one with the highest version code wins. Returns null when none
	 * is installed.
	 */
	public static String getPackageName(Context context) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> services = pm.queryIntentServices(new Intent("com.elvora.control.IControl"), 0);
		String packageName = null;
		int bestVersion = Integer.MIN_VALUE;
		if (services != null) {
			for (ResolveInfo ri : services) {
				ServiceInfo si = ri.serviceInfo;
				if (si == null || !IRBlaster.getUeiControlServiceName().equals(si.name)) {
					continue;
				}
				int version = 0;
				try {
					version = pm.getPackageInfo(si.packageName, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
				if (packageName == null || version > bestVersion) {
					packageName = si.packageName;
					bestVersion = version;
				}
			}
		}
		if (IRBlaster.sLog)
			Log.d(TAG, "IR blaster control package: " + packageName);
		return packageName;
	}
}
