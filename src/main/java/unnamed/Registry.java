package unnamed;

import java.util.Hashtable;

/**
 * Shared cache of loaded Object3D[] by file name, read by AnimLoader before it loads a model file.
 * Nothing puts into it, so every file is loaded from its resource.
 */
public final class Registry {
	public static Registry instance;

	public int count;

	public Hashtable values;

	private Registry() {
		this.count = 0;
		this.values = new Hashtable();
	}

	public static Registry getInstance() {
		if (instance == null)
			instance = new Registry();
		return instance;
	}

	public final Object get(Object key) {
		return this.values.get(key);
	}

	public final void clear() {
		this.values.clear();
		this.count = 0;
	}
}
