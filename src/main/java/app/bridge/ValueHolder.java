/*
 * Slot for one ConfigEnvironment that can be checked, read, set and cleared.
 */
package app.bridge;

import app.config.ConfigEnvironment;

public interface ValueHolder {

    boolean hasValue();

    ConfigEnvironment getValue();

    void setValue(ConfigEnvironment value);

    void clear();
}
