/*
 * Names disk-cache files for an image loader by hashing the URI after removing everything from the
 * first "token" onward, so URIs that differ only in their token share one file.
 */
package com.utility.android.base.cache;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.utility.android.base.logging.AndroidLog;

public class TokenURLFileNameGenerator implements FileNameGenerator  {

	private static final String TAG = "TokenURLFileNameGenerator";

	public TokenURLFileNameGenerator() {
		AndroidLog.i(TAG, "TokenURLFileNameGenerator");
	}
	@Override
	public String generate(String imageUri) {
		//strip the token parameter and everything after it from the url
		
		String retVal = imageUri;
		
		
		if( retVal.contains("token")) {
			retVal = imageUri.substring( 0, imageUri.indexOf( "token") );
		}
		// hashCode can be negative, so a name may begin with a minus sign.
		return String.valueOf(retVal.hashCode());
	}

}
