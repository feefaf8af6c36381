/*
 * Builds the JS injections that drive a web login flow from app config: bundled interface scripts,
 * CSS and element-hiding rules, config scripts, submit listeners, username prefill, login-state
 * polling and biometric login. Companion helpers turn configured form selectors into calls to
 * page-side finder functions. Several config-driven methods return JsInjectionNever when a feature
 * is not configured, so the caller still receives an injection. Asset and CSS file names are
 * stored by the setters and read later by getAssetInjections, so the setters must run first.
 */
package app.login.injection

import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.JsInjectionNever
import ai.meldavex.mobile.framework.js.injections.JsInjectionSingleShot
import ai.meldavex.mobile.framework.js.injections.JsInjectionTyped
import ai.meldavex.mobile.framework.js.injections.anyUrlPattern
import app.config.Config
import app.config.ConfigCssItem
import app.config.ConfigLoggedInCheckByScript
import app.config.ConfigLoginInfo
import app.config.ConfigScript
import app.config.ConfigSelectorToRemove
import app.core.BridgeHelpers
import app.core.JsStrings
import app.login.data.LoginInfoRepository
import app.login.data.SessionStateRepository
import assets.AssetsLoader
import biometrics.BiometricsManager
import biometrics.injection.BiometricLoginInjection
import biometrics.injection.BiometricScriptInjection
import biometrics.injection.BiometricsStarterClient
import biometrics.injection.LoginInfoInjection
import biometrics.injection.OnceScriptInjection
import biometrics.injection.UnconditionalScriptInjection
import org.json.JSONObject

class LoginInjectionProvider(
    private val assetsLoader: AssetsLoader,
    private val sessionStateRepository: SessionStateRepository,
    private val loginInfoRepository: LoginInfoRepository,
    private val biometricsManager: BiometricsManager,
    private val biometricsStarterClient: BiometricsStarterClient
) : LoginInjectionSource {

    /**
     * Paths passed to assetsLoader.load; each one becomes a Start-time script.
     */
    private val assetFileNames = ArrayList<String>()
    /**
     * Paths of CSS assets; each one becomes a continuous style injection that matches any URL.
     */
    private val cssFileNames = ArrayList<String>()

    companion object {
        // With configured selectors, JSONObject.quote turns each selector into a JS string
        // literal, and a missing password selector is passed as JS null; with no first-stage
        // selectors, the generic finder is used. The methods below call this whenever loginData is
        // set, so a partial config throws IllegalArgumentException when the injection is built,
        // not when the page runs.
        fun buildFirstStageScript(loginInfo: ConfigLoginInfo): String {
            return loginInfo.authSelectorsFirstStage?.let {
                // Rejects an empty form or submit selector, and also a config where the username
                // selector is empty and the password selector is null or empty; a username alone
                // or a password alone is accepted.
                if (it.formSelector.isEmpty() ||
                    (it.usernameFieldSelector.isEmpty() && it.passwordFieldSelector.isNullOrEmpty()) ||
                    it.submitButtonSelector.isEmpty()
                ) {
                    throw IllegalArgumentException("Config has partial selectors for the first stage login. Form, submit button, login/password/both are required.")
                }
                """
            window.FABuild.internal.findLoginElementsFromSelectors(${JSONObject.quote(it.formSelector)}, ${JSONObject.quote(it.usernameFieldSelector)}, ${it.passwordFieldSelector?.let(JSONObject::quote) ?: "null"}, ${JSONObject.quote(it.submitButtonSelector)})
        """.trimIndent()
            } ?: "window.FABuild.internal.findLoginElements();"
        }

        // Returns null when there are no second-stage selectors; otherwise the call passes JS null
        // in the username position.
        fun buildSecondStageScript(loginInfo: ConfigLoginInfo): String? {
            return loginInfo.authSelectorsSecondStage?.let {
                """
                 window.FABuild.internal.findLoginElementsFromSelectors(${JSONObject.quote(it.formSelector)}, null, ${JSONObject.quote(it.passwordFieldSelector)}, ${JSONObject.quote(it.submitButtonSelector)})
         """.trimIndent()
            }
        }

        // The script first looks for an element with this id, so repeated continuous passes never
        // add a second style element. The CSS is escaped for the backtick template literal that
        // holds it. An empty id gives the bare prefix, while an id such as css0 is appended after
        // a hyphen.
        fun createCssInjection(
            id: String,
            css: String,
            urlPattern: Regex?
        ): JsInjectionTyped {
            val formattedId = "FollowAnalytics-added-CSS" + if (id.isNotEmpty()) "-$id" else ""
            return JsInjectionTyped(
                """
            if (!document.querySelector('#$formattedId')) {
                var style = document.createElement('style');
                style.type = 'text/css';
                style.setAttribute('id', '$formattedId');
                style.innerHTML = `${JsStrings.escape(css)}`;
                var firstElementChild = document.firstElementChild;
                if(firstElementChild){
                    firstElementChild.appendChild(style);
                }
            }
        """,
                JsInjection.RunType.Continuous,
                urlPattern
            )
        }
    }

    /**
     * Each of these three getters reloads its asset on every call and returns a new injection. The
     * interface scripts run at page start; the exported API runs on continuous passes.
     */
    override fun getInterfaceInjection(): JsInjectionTyped {
        return JsInjectionTyped(
            assetsLoader.load("interface.js"),
            JsInjection.RunType.Start
        )
    }

    override fun getInterfaceLoginStateInjection(): JsInjectionTyped {
        return JsInjectionTyped(
            assetsLoader.load("interface_login_state.js"),
            JsInjection.RunType.Start
        )
    }

    override fun getInterfaceExportedApiInjection(): JsInjectionTyped {
        return JsInjectionTyped(
            assetsLoader.load("interface_exported_api.js"),
            JsInjection.RunType.Continuous
        )
    }

    /**
     * Asset scripts come first, then CSS, each in the order the setters stored; both lists are
     * empty until the setters are called.
     */
    override fun getAssetInjections(): ArrayList<JsInjection> {
        val injections = ArrayList<JsInjection>()

        assetFileNames.forEach { injections.add(JsInjectionTyped(assetsLoader.load(it), JsInjection.RunType.Start)) }
        cssFileNames.forEach {
            // The CSS id is the lower-cased file name without its extension
            val fileName = Regex("/").split(it.lowercase()).last()
            // Cuts at the first dot, so styles/Theme.min.css becomes theme.min.css and then the id
            // theme.
            val id = Regex("\\.").split(fileName).first()
            injections.add(createCssInjection(id, assetsLoader.load(it), anyUrlPattern))
        }

        return injections
    }

    /**
     * Ids follow list position, so the third item gets css2. A selector .banner with properties
     * display:none becomes .banner {display:none}, kept under the item's own URL pattern.
     */
    override fun getCssInjections(css: ArrayList<ConfigCssItem>): ArrayList<JsInjection> {
        val injections = ArrayList<JsInjection>()

        css.forEachIndexed { index, css ->
            injections.add(
                createCssInjection(
                    id = "css$index",
                    css = css.selector + " {" + css.properties + "}",
                    css.urlPattern
                )
            )
        }

        return injections
    }

    /**
     * Always returns two entries, first stage then second stage, and JsInjectionNever fills any
     * slot that is not configured. The first entry needs form detection explicitly enabled; the
     * second needs only second-stage selectors. Each entry pairs a finder script with a
     * single-shot call that adds the page's submit listener.
     */
    override fun getSubmitListenerInjections(config: Config): ArrayList<JsInjection> {
        val injections = ArrayList<JsInjection>()
        val loginScriptInjection = config.login?.let {
            if (it.loginData?.isFormDetectionEnabled == true) {
                UnconditionalScriptInjection(
                    buildFirstStageScript(it.loginData!!),
                    JsInjectionSingleShot("window.FABuild.internal.addLoginSubmitListener()")
                )
            } else {
                JsInjectionNever
            }
        } ?: run {
            JsInjectionNever
        }
        injections.add(loginScriptInjection)

        val secondStageSubmitScriptInjection =
            config.login?.let { login -> if (login.loginData?.authSelectorsSecondStage != null) {
                UnconditionalScriptInjection(
                    buildSecondStageScript(login.loginData!!)!!,
                    JsInjectionSingleShot("window.FABuild.internal.addLoginSubmitListener()"),
                )
            } else {
                JsInjectionNever
            } }
                ?: JsInjectionNever

        injections.add(secondStageSubmitScriptInjection)

        return injections
    }

    /**
     * Builds one continuous injection per rule that hides elements with display none marked
     * important, so page styles cannot override it. An element is hidden in any of three cases: no
     * sub-selector and no text is given; only the sub-selector matches; or the text appears as a
     * whole word, ignoring case, in the innerHTML of the element or of the sub-element.
     */
    override fun getHideElementsInjections(selectors: ArrayList<ConfigSelectorToRemove>): ArrayList<JsInjection> {
        return selectors.map {
            val executeCode = StringBuilder()
            executeCode.append("var elems = document.querySelectorAll(${JSONObject.quote(it.selectorToRemove)});")
            executeCode.append("elems.forEach(function(elem) {")
            val subSelectorToCheck = it.subSelectorToCheck
            // Matched as plain text: regex characters and the literal's slash are escaped.
            val innerHtmlToCheck = it.innerHtmlToCheck.replace(Regex("[\\\\^$.|?*+()\\[\\]{}/]"), "\\\\$0")

            // For example, the text 1.5 becomes 1\.5, which gives the test /\b1\.5\b/i.
            executeCode.append(
                when {
                    subSelectorToCheck.isEmpty() -> {
                        if (innerHtmlToCheck.isEmpty()) {
                            "if (true) {"
                        } else {
                            "if (/\\b" + innerHtmlToCheck + "\\b/i.test(elem.innerHTML)) {"
                        }
                    }

                    else -> {
                        // This is appended before the when returns its condition, so the sub
                        // declaration lands inside the callback ahead of the if.
                        executeCode.append("var sub = elem.querySelector(${JSONObject.quote(subSelectorToCheck)});")
                        if (innerHtmlToCheck.isEmpty()) {
                            "if (!!sub) {"
                        } else {
                            "if (!!sub && /\\b" + innerHtmlToCheck + "\\b/i.test(sub.innerHTML)) {"
                        }
                    }
                }
            )
            // Closes the if block, then the callback, then the forEach call.
            executeCode.append("elem.style.setProperty('display', 'none', 'important'); }})")

            val selectorJsInjection = executeCode.toString()
            JsInjectionTyped(
                selectorJsInjection,
                JsInjection.RunType.Continuous,
                it.urlPattern
            )
        } as ArrayList<JsInjection>
    }

    /**
     * Config scripts are passed through unchanged, with their configured run type and URL pattern.
     */
    override fun getScriptInjections(scripts: ArrayList<ConfigScript>): ArrayList<JsInjection> {
        return scripts.map { JsInjectionTyped(it.script, it.execution, it.urlPattern) } as ArrayList<JsInjection>
    }

    /**
     * Both setters replace the stored names rather than add to them, and they copy the entries, so
     * later changes to the caller's list have no effect.
     */
    override fun setCssFileNames(fileNames: ArrayList<String>) {
        cssFileNames.clear()
        cssFileNames.addAll(fileNames)
    }

    override fun setAssetFileNames(assetFileNames: ArrayList<String>) {
        this.assetFileNames.clear()
        this.assetFileNames.addAll(assetFileNames)
    }

    /**
     * Builds a one-time prefill. The login is read inside a lambda, so its value comes from
     * loginInfoRepository when the lambda is evaluated, not when this injection is built.
     * JSONObject.quote turns that value into a JS string literal.
     */
    override fun getLoginInjection(config: Config): JsInjection {
        return config.login?.let {
            // Anything but an explicit true, including a missing loginData, yields JsInjectionNever.
            if (it.loginData?.shouldPreFillUserName != true) {
                return@let JsInjectionNever
            }
            OnceScriptInjection(
                buildFirstStageScript(it.loginData!!),
                if (it.loginData?.shouldPreFillUserName == true) {
                    JsInjectionSingleShot({ "window.FABuild.internal.fillUsernameInLoginForm(" + JSONObject.quote(loginInfoRepository.getLogin()) + ");" })
                } else {
                    JsInjectionSingleShot("")
                }
            )
        } ?: run {
            JsInjectionNever
        }
    }

    /**
     * Returns an empty list unless the config is two-step. When it is, the first stage is always
     * added and the second only when second-stage selectors exist, each with its own single-shot
     * from loginInfoSingleShot. The loginData!! calls assume that isAuthWithTwoStep returns true
     * only when loginData is set.
     */
    override fun getFirstStageInjections(config: Config): List<JsInjection> {
        val currentConfig = config.login
        if (currentConfig == null || !BridgeHelpers.isAuthWithTwoStep(currentConfig)) return emptyList()

        return mutableListOf<JsInjection>().apply {
            val firstStage = LoginInfoInjection(
                buildFirstStageScript(currentConfig.loginData!!),
                BridgeHelpers.loginInfoSingleShot(loginInfoRepository),
                loginInfoRepository
            )
            add(firstStage)

            if (currentConfig.loginData!!.authSelectorsSecondStage != null) {
                val secondStage = LoginInfoInjection(
                    buildSecondStageScript(currentConfig.loginData!!)!!,
                    (if (currentConfig.loginData!!.authSelectorsSecondStage != null) {
                        BridgeHelpers.loginInfoSingleShot(loginInfoRepository)
                    } else {
                        null
                    })!!,
                    loginInfoRepository
                )
                add(secondStage)
            }
        }
    }

    override fun getLoginStateInjection(config: Config): JsInjection {
        return createLoginStateInjection(config, sessionStateRepository)
    }

    /**
     * An empty configured script falls back to the generic page-side state check. A null
     * loggedInStateCheck or a missing login config gives JsInjectionNever.
     */
    override fun createLoginStateInjection(
        config: Config,
        sessionStateRepository: SessionStateRepository
    ): JsInjection {
        return config.login?.let {
            when (val isLoggedInCheck = it.loggedInStateCheck) {
                is ConfigLoggedInCheckByScript -> LoginStateInjection(
                    isLoggedInCheck.script.ifEmpty {
                        "FABuild.internal.login.genericLoginState();"
                    },
                    sessionStateRepository
                )

                null -> null
            }
        } ?: JsInjectionNever
    }

    /**
     * Requires biometrics to be explicitly enabled. A second single-shot is created only when
     * second-stage selectors exist, matching the nullable second-stage script. The last argument
     * is true when the config is not two-step.
     */
    override fun getBiometricsLoginInjection(config: Config): JsInjection {
        val currentConfig = config.login
        if (currentConfig == null || currentConfig.loginData?.isBiometricsEnabled != true) return JsInjectionNever

        return BiometricLoginInjection(
            buildFirstStageScript(currentConfig.loginData!!),
            buildSecondStageScript(currentConfig.loginData!!),
            BridgeHelpers.loginInfoSingleShot(loginInfoRepository),
            if (currentConfig.loginData!!.authSelectorsSecondStage != null) {
                BridgeHelpers.loginInfoSingleShot(loginInfoRepository)
            } else {
                null
            },
            loginInfoRepository,
            biometricsManager,
            !BridgeHelpers.isAuthWithTwoStep(currentConfig)
        )
    }

    override fun getBiometricsStarterInjection(
        requestCode: Int,
        config: Config
    ): JsInjection {
        val currentConfig = config.login
        // Unlike the biometric login injection, this needs only a non-null loginData;
        // isBiometricsEnabled is not checked.
        if (currentConfig == null || currentConfig.loginData == null) return JsInjectionNever

        // Takes the same stage scripts, single-shots and two-step flag as the biometric login
        // injection, plus the request code.
        return BiometricScriptInjection(
            requestCode,
            biometricsStarterClient,
            buildFirstStageScript(currentConfig.loginData!!),
            buildSecondStageScript(currentConfig.loginData!!),
            BridgeHelpers.loginInfoSingleShot(loginInfoRepository),
            if (currentConfig.loginData!!.authSelectorsSecondStage != null) {
                BridgeHelpers.loginInfoSingleShot(loginInfoRepository)
            } else {
                null
            },
            loginInfoRepository,
            biometricsManager,
            !BridgeHelpers.isAuthWithTwoStep(currentConfig)
        )
    }
}
