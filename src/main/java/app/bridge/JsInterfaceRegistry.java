/*
 * Collects JsInterfaceInjection entries singly or in bulk, returns them as an ArrayList, and can
 * be emptied.
 */
package app.bridge;

import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection;

import java.util.ArrayList;
import java.util.List;

public interface JsInterfaceRegistry {
    void add(JsInterfaceInjection injection);
    void addAll(List<? extends JsInterfaceInjection> injections);

    ArrayList<JsInterfaceInjection> getAll();
    void clear();
}
