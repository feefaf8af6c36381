/*
 * Holds one section's injections; the add methods fill it, and JsInjector runs each injection that
 * getInjectionsFor returns for a page url and run type.
 */
package app.login.injection;

import ai.meldavex.mobile.framework.js.injections.JsInjection;

import java.util.ArrayList;
import java.util.List;

/**
 * The injections of one section (or web view).
 */
public interface InjectionBucket {
    void addInjections(List<? extends JsInjection> injections);

    void addInjection(JsInjection injection);

    ArrayList<JsInjection> getInjectionsFor(String url, JsInjection.RunType runType);

    ArrayList<JsInjection> getAll();
}
