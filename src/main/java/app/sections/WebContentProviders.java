/*
 * Default web content for an SDK provider: the head, body, style, script and footer getters each
 * return EmptyLists.INSTANCE, and each $default variant forwards to its plain getter, so both
 * forms give the same list.
 */
package app.sections;

import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkWebContentProvider;

import java.util.List;

import collections.EmptyLists;

public final class WebContentProviders {
    /**
     * The provider is not read, so any provider, null included, yields the same shared
     * EmptyLists.INSTANCE object rather than a new list.
     */
    public static List getBodyContents(SdkWebContentProvider sdkWebContentProvider) {
        return EmptyLists.INSTANCE;
    }

    /**
     * Takes no extra arguments and adds no behaviour, so getFooterContents$default(p) and
     * getFooterContents(p) return the same object.
     */
    public static List getFooterContents$default(SdkWebContentProvider sdkWebContentProvider) {
        return getFooterContents(sdkWebContentProvider);
    }

    public static List getHeadContents(SdkWebContentProvider sdkWebContentProvider) {
        return EmptyLists.INSTANCE;
    }

    public static List getScriptContents(SdkWebContentProvider sdkWebContentProvider) {
        return EmptyLists.INSTANCE;
    }

    public static List getFooterContents(SdkWebContentProvider sdkWebContentProvider) {
        return EmptyLists.INSTANCE;
    }

    public static List getScriptContents$default(SdkWebContentProvider sdkWebContentProvider) {
        return getScriptContents(sdkWebContentProvider);
    }

    public static List getStyleContents(SdkWebContentProvider sdkWebContentProvider) {
        return EmptyLists.INSTANCE;
    }

    public static List getBodyContents$default(SdkWebContentProvider sdkWebContentProvider) {
        return getBodyContents(sdkWebContentProvider);
    }

    public static List getHeadContents$default(SdkWebContentProvider sdkWebContentProvider) {
        return getHeadContents(sdkWebContentProvider);
    }

    public static List getStyleContents$default(SdkWebContentProvider sdkWebContentProvider) {
        return getStyleContents(sdkWebContentProvider);
    }
}
