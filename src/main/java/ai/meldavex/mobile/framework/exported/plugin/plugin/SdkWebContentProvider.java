package ai.meldavex.mobile.framework.exported.plugin.plugin;

import ai.meldavex.mobile.framework.interceptors.RequestInterceptor;
import ai.meldavex.mobile.framework.js.injections.JsInjection;
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection;

import java.util.List;

/**
 * Interface defining methods for providing web content to the framework.
 */
public interface SdkWebContentProvider {

    /**
     * Returns a list of CSS file names.
     */
    List<String> getCssFileNames();

    /**
     * Returns a list of JS file names.
     */
    List<String> getJsFileNames();


    /**
     * Returns a list of RequestInterceptor objects for handling web requests.
     */
    List<RequestInterceptor> getInterceptors();

    /**
     * Returns a list of JsInjection objects for injecting JavaScript into web pages.
     */
    List<JsInjection> getJsInjections();

    /**
     * Returns a list of JsInterfaceInjection objects for injecting JavaScript interfaces.
     */
    List<JsInterfaceInjection> getJsInterfaces();
}
