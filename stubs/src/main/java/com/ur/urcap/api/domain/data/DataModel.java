/* Stand-in for the host's URCap API (PolyScope brings the real one at run time): only what the plug-in calls. */
package com.ur.urcap.api.domain.data;

/**
 * Each get returns the stored value of the key, or the given default when the key holds no value
 * of that type.
 */
public interface DataModel {

	String get(String key, String defaultValue);

	double get(String key, double defaultValue);

	int get(String key, int defaultValue);

	boolean get(String key, boolean defaultValue);

	boolean[] get(String key, boolean[] defaultValue);

	void set(String key, String value);

	void set(String key, double value);

	void set(String key, int value);

	void set(String key, boolean value);

	void set(String key, boolean[] value);
}
