/*
 * Tells whether a fragment is unfit for view updates: null, activity-less, finishing, detached,
 * hidden, removing or in layout.
 */
package com.yo.tv.utils;

import android.support.v4.app.Fragment;

public class FragmentUtil {
	public static boolean IsFragmentTooBusyForUpdate(Fragment fragment) {
		return fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isDetached() || fragment.isHidden() || fragment.isRemoving() || fragment.isInLayout();
	}


}
