/*
 * Declares one method, getName, which returns the name identifying an implementation.
 */
package ai.meldavex.mobile.framework.js.interfaces;

public interface JsInterfaceInjection {
    String getName();
}
