/*
 * Implemented by in-memory caches so that CacheManager.clearCache() can empty them.
 */
package com.utility.android.base.cache;

public interface Clearable {
	public void clearCache();
}
