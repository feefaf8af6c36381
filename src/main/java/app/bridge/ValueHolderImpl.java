/*
 * Stores at most one ConfigEnvironment in a nullable field, where null means the holder is empty.
 */
package app.bridge;

import app.config.ConfigEnvironment;

public final class ValueHolderImpl implements ValueHolder {

    public ConfigEnvironment value;

    @Override
    public boolean hasValue() {
        return value != null;
    }

    @Override
    public ConfigEnvironment getValue() {
        ConfigEnvironment instance = value;
        if (instance == null) {
            // Reading an empty holder throws, so callers check hasValue first or handle
            // IllegalArgumentException.
            throw new IllegalArgumentException("Required value was null.");
        } else {
            return instance;
        }
    }

    @Override
    public void setValue(ConfigEnvironment configEnvironment) {
        // Passing null has the same effect as clear.
        value = configEnvironment;
    }

    @Override
    public void clear() {
        value = null;
    }
}
