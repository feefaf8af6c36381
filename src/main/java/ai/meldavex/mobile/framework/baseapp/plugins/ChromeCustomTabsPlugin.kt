/*
 * Sends selected navigations from web sections to Chrome Custom Tabs launched on the host
 * activity, instead of loading them in the webview. When the login section is ready, it installs
 * two things: a url delegate that opens identity-provider urls externally, and a page listener
 * that, after a page finishes on a ?code= url, schedules a reload of that url with "login"
 * removed. When all sections are ready, each one gets a delegate that opens urls marked
 * bryj_mode=inappbrowser externally. The doingSSOLogin flag, shared with the listener's callbacks,
 * lets only one reload be pending at a time. initialize must run before any delegate fires,
 * because the delegates read the activity.
 */
package ai.meldavex.mobile.framework.baseapp.plugins

import ai.meldavex.mobile.framework.exported.delegates.SectionUrlDelegate
import ai.meldavex.mobile.framework.exported.plugin.hub.GlobalPluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.hub.PluginAccessPoint
import ai.meldavex.mobile.framework.exported.plugin.plugin.Plugin
import ai.meldavex.mobile.framework.exported.plugin.plugin.SdkLifecycleListener
import ai.meldavex.mobile.framework.section.WebSectionController
import ai.meldavex.mobile.framework.section.listeners.WebSectionListener
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

// Opens urls carrying the expected params (SSO providers, in-app browser mode) in Chrome Custom Tabs
// instead of loading them within the webview.
class ChromeCustomTabsPlugin: Plugin {
    override val id: String
        get() = "chrome_custom_tabs"
    override val info: Plugin.Info = Plugin.Info("1", "1")
    /**
     * Assigned in initialize; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var activity : AppCompatActivity
    /**
     * True from the moment a reload is scheduled until 5000 ms after that reload runs, about 10
     * seconds in all.
     */
    var doingSSOLogin = false
    private var globalAccessPoint: GlobalPluginAccessPoint? = null

    override suspend fun initialize(globalAccessPoint: GlobalPluginAccessPoint) {
        this.activity = globalAccessPoint.activity
        this.globalAccessPoint = globalAccessPoint

    }

    override fun register(accessPoint: PluginAccessPoint, config: String) {
        accessPoint.setSdkLifecycleListener(object: SdkLifecycleListener {

            override fun onLoginSectionReady(controller: WebSectionController)
            {
                super.onLoginSectionReady(controller)
                controller.setUserUrlDelegate(object : SectionUrlDelegate{
                    override fun shouldOverrideUrl(url: String): Boolean {
                        // These are plain substring checks, so the parameter matches anywhere in
                        // the url. The custom tab receives the full, unchanged url as its intent
                        // data.
                        if(url.contains("identity_provider=Facebook") || url.contains("identity_provider=Google")){
                            val builder = CustomTabsIntent.Builder()
                            var customTabsIntent = builder.build()
                            customTabsIntent.intent.data = Uri.parse(url)
                            ContextCompat.startActivity(activity, customTabsIntent.intent, null)
                            return true
                        }
                        return false

                    }
                })
                controller.addListener(object : WebSectionListener(){
                    override fun onFinished(url: String) {
                        super.onFinished(url)
                        // Once the SSO code arrives, reload without the login path and allow a new attempt after a delay
                        if(url.contains("?code=") && !doingSSOLogin) {
                            // The reload waits 5000 ms, and the flag clears 5000 ms after that.
                            // Any ?code= page that finishes during that window is ignored.
                            Handler(Looper.getMainLooper()).postDelayed({
                                // replace removes every "login" substring, so a path
                                // "/login?code=1" becomes "/?code=1".
                                controller.loadUrl(url.replace("login", ""))
                                Handler(Looper.getMainLooper()).postDelayed({ doingSSOLogin = false }, 5000)

                            }, 5000)
                            // The flag is set right after posting, so onFinished calls that come
                            // while the reload is still waiting see it at once.
                            doingSSOLogin = true
                        }
                    }
                })
            }
            override fun onSectionsReady(controllers: List<WebSectionController>) {
                super.onSectionsReady(controllers)
                for (controller in controllers) {
                    controller.setUserUrlDelegate(object : SectionUrlDelegate {
                        override fun shouldOverrideUrl(url: String): Boolean {
                            if (url.contains("bryj_mode=inappbrowser")) {
                                val builder = CustomTabsIntent.Builder()
                                var customTabsIntent = builder.build()
                                customTabsIntent.intent.data = Uri.parse(url)
                                ContextCompat.startActivity(activity, customTabsIntent.intent, null)
                                return true
                            }
                            return false
                        }
                    })
                }


            }
        })
    }

    override fun unregister() {

    }

}
