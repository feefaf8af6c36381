package ai.meldavex.mobile.framework.section;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import ai.meldavex.mobile.framework.exported.delegates.CustomViewDelegate;
import ai.meldavex.mobile.framework.exported.delegates.SectionJsDialogsDelegate;
import ai.meldavex.mobile.framework.exported.delegates.SectionProgressVisibilityDelegate;
import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate;
import ai.meldavex.mobile.framework.exported.delegates.SwipeRefreshListener;
import ai.meldavex.mobile.framework.exported.listeners.OnNavbarButtonClickListener;
import ai.meldavex.mobile.framework.exported.views.navbars.titles.IPublicNavbarTitle;
import ai.meldavex.mobile.framework.interceptors.RequestInterceptor;
import ai.meldavex.mobile.framework.js.injections.JsInjection;
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot;
import ai.meldavex.mobile.framework.js.interfaces.JsInterfaceInjection;
import ai.meldavex.mobile.framework.section.listeners.OnSectionTitleClickListener;
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener;

import android.view.View;
import android.webkit.WebView;

import java.util.List;

/**
 * Contract for one web section: its listeners, delegates, navbar, overlays, navigation, JavaScript
 * injections and interfaces, and request interceptors.
 */
public interface WebSectionController {

    /**
     * Adds WebSectionListener
     */
    void addListener(WebSectionListener listener);

    /**
     * Removes WebSectionListener
     */
    void removeListener(WebSectionListener listener);

    /**
     * Sets the delegate for section refresh. It is separate from setSwipeRefreshListener and from
     * setSameSectionSelectDelegate, which covers reselecting the current section.
     */
    void setSectionRefreshDelegate(Function0<Unit> delegate);

    /**
     * Sets delegate for when user clicked on section that was already selected
     */
    void setSameSectionSelectDelegate(Function0<Unit> delegate);

    /**
     * Sets delegate that receives newly created web views
     */
    void setNewWindowCreatedDelegate(Function1<? super WebView, Unit> delegate);

    /**
     * Sets delegate that handles JavaScript dialogs
     */
    void setJsDialogDelegate(SectionJsDialogsDelegate delegate);

    /**
     * Sets the listener for swipe refresh. Whether pull-to-refresh is allowed at all is controlled
     * separately through setAllowPullToRefresh.
     */
    void setSwipeRefreshListener(SwipeRefreshListener listener);

    /**
     * Enables or disables pull-to-refresh
     */
    void setAllowPullToRefresh(boolean isEnabled);

    /**
     * Checks if zooming functionality is enabled
     */
    boolean getZoomEnabled();

    /**
     * Enables or disables user zooming
     */
    void setZoomEnabled(boolean isEnabled);

    /**
     * Sets listener for section title clicks
     */
    void setTitleClickListener(OnSectionTitleClickListener listener);

    /**
     * Sets prefix of the user agent
     */
    void setUserAgentPrefix(String prefix);

    /**
     * Sets suffix of the user agent
     */
    void setUserAgentSuffix(String suffix);

    /**
     * Sets the SectionUrlDelegate for this section. It does not change the default url;
     * setNewDefaultUrl does that, and getDefaultUrl reads it.
     */
    void setUserUrlDelegate(SectionUrlDelegate delegate);

    /**
     * Sets the default url of this section
     */
    void setNewDefaultUrl(String newDefaultUrl);

    /**
     * Shows or hides the section's navbar
     */
    void setNavbarVisibility(boolean isVisible);

    /**
     * Sets view that will be drawn over the section's web content
     */
    void setSectionOverlay(View view);

    /**
     * Adds an overlay view to the section
     */
    void addSectionOverlay(View view);

    /**
     * Removes view from section's list of overlay views by its reference
     */
    void removeSectionOverlay(View view);

    /**
     * Sets delegate that manages progress visibility while loading web pages within section
     */
    void setSectionProgressDelegate(SectionProgressVisibilityDelegate delegate);

    /**
     * Returns current url of the section
     */
    String getCurrentUrl();

    /**
     * Returns default url of this section
     */
    String getDefaultUrl();

    /**
     * Sets listener for navbar button clicks
     */
    void setNavbarButtonClickListener(OnNavbarButtonClickListener listener);

    /**
     * Loads given url in the section
     */
    void loadUrl(String url);

    /**
     * Stops loading the current page
     */
    void stopLoading();

    /**
     * Checks if web view can go back in history
     */
    boolean canGoBack();

    /**
     * Goes back to previous page
     */
    void goBack();

    /**
     * Clears navigation history
     */
    void clearHistory();

    /**
     * Goes to the default page of that Section's web view
     */
    void dropToDefault(boolean shouldDropHistory);

    /**
     * Scrolls the page to the top
     */
    void scrollToTop(boolean isAnimated);

    /**
     * Returns true if the page is scrolled to the top
     */
    boolean isAtTop();

    /**
     * Reloads the current page
     */
    void refresh();

    /**
     * Closes all menus attached to section
     */
    void closeMenus();

    /**
     * Assigns custom view delegate that manages full-screen mode to normal and vice versa
     */
    void setCustomViewDelegate(CustomViewDelegate delegate);

    /**
     * Sets the section's default title; getCurrentTitle reports the title in effect.
     */
    void setDefaultTitle();

    /**
     * Shows section loading progress
     */
    void showProgress();

    /**
     * Hides section loading progress
     */
    void hideProgress();

    /**
     * Shows section overlay
     */
    void showOverlay();

    /**
     * Hides section overlay
     */
    void hideOverlay();

    /**
     * Handles selecting the already selected section
     */
    void performSameSectionSelectOperation();

    /**
     * Adds JavaScript injection
     */
    void addInjection(JsInjection injection);

    /**
     * Returns list of current Js Injections
     */
    List<JsInjection> getInjections();

    /**
     * Executes single-shot JavaScript
     */
    void runScript(JsInjectionSingleShot scriptInjection);

    /**
     * Returns the current navbar title
     */
    IPublicNavbarTitle getCurrentTitle();

    /**
     * Adds JavaScript interface
     */
    void addInterface(JsInterfaceInjection jsInterface);

    /**
     * Returns list of current JavaScript interfaces
     */
    List<JsInterfaceInjection> getInterfaces();

    /**
     * Adds request interceptor
     */
    void addInterceptor(RequestInterceptor requestInterceptor);

    /**
     * Returns list of request interceptors
     */
    List<RequestInterceptor> getInterceptors();
}
