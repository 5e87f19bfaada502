/* Stand-in for PolyScope: the installation's DataModel, held in a map for as long as the host runs. */
package polyscope;

import com.ur.urcap.api.domain.data.DataModel;

import java.util.HashMap;
import java.util.Map;

public class MapDataModel implements DataModel {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public String get(String key, String defaultValue) {
		return value(key, defaultValue, String.class);
	}

	public double get(String key, double defaultValue) {
		return value(key, defaultValue, Double.class);
	}

	public int get(String key, int defaultValue) {
		return value(key, defaultValue, Integer.class);
	}

	public boolean get(String key, boolean defaultValue) {
		return value(key, defaultValue, Boolean.class);
	}

	public boolean[] get(String key, boolean[] defaultValue) {
		return value(key, defaultValue, boolean[].class);
	}

	public void set(String key, String value) {
		store(key, value);
	}

	public void set(String key, double value) {
		store(key, value);
	}

	public void set(String key, int value) {
		store(key, value);
	}

	public void set(String key, boolean value) {
		store(key, value);
	}

	public void set(String key, boolean[] value) {
		store(key, value);
	}

	// A key that holds no value of the asked type answers the default.
	private synchronized <T> T value(String key, T defaultValue, Class<T> type) {
		Object value = values.get(key);
		return type.isInstance(value) ? type.cast(value) : defaultValue;
	}

	private synchronized void store(String key, Object value) {
		values.put(key, value);
	}
}
