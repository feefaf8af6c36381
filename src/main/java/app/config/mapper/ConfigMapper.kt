/*
 * Converts a parsed ConfigV4 model into the app's Config tree. mapConfig builds each top-level
 * part in turn and calls mapSection for every section and for the login section. mapSection in
 * turn calls ConfigV4Button.map for floating and header buttons. Along the way, enum choices
 * become small integers or library enums, colour strings go through Color.parseColor and pattern
 * strings go through toRegex. A single unparseable colour or invalid pattern therefore throws, and
 * the whole mapping fails rather than returning a partial Config. The functions keep no state
 * between calls.
 */
package app.config.mapper

import ai.meldavex.mobile.framework.configv4.model.ConfigV4
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionBack
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionPlugin
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionShare
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ActionToggle
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Button
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Execution
import ai.meldavex.mobile.framework.configv4.model.ConfigV4FloatingButtonPosition
import ai.meldavex.mobile.framework.configv4.model.ConfigV4ImageTitle
import ai.meldavex.mobile.framework.configv4.model.ConfigV4PresentationMode
import ai.meldavex.mobile.framework.configv4.model.ConfigV4Section
import ai.meldavex.mobile.framework.configv4.model.ConfigV4SectionNameTitle
import ai.meldavex.mobile.framework.configv4.model.ConfigV4TitlePosition
import ai.meldavex.mobile.framework.js.injections.JsInjection
import ai.meldavex.mobile.framework.js.injections.anyUrlPattern
import android.graphics.Color
import app.config.Badge
import app.config.BadgeStyle
import app.config.ButtonState
import app.config.ConfigButton
import app.config.Config
import app.config.ConfigActionBack
import app.config.ConfigActionPlugin
import app.config.ConfigActionShare
import app.config.ConfigActionToggle
import app.config.ConfigAuthSelectorsFirstStage
import app.config.ConfigAuthSelectorsSecondStage
import app.config.ConfigCssItem
import app.config.ConfigEnvironment
import app.config.ConfigExternalLinkPoliticsSet
import app.config.ConfigFloatingButton
import app.config.ConfigHeader
import app.config.ConfigHeaderStyle
import app.config.ConfigLoggedInCheckByScript
import app.config.ConfigLoginBase
import app.config.ConfigLoginForcePreLogin
import app.config.ConfigLoginInfo
import app.config.ConfigLoginPersistent
import app.config.ConfigScript
import app.config.ConfigSection
import app.config.WebContents
import app.config.ConfigSectionsLoading
import app.config.ConfigSelectorToRemove
import app.config.ConfigStyle
import app.config.CounterCollector
import app.config.ExternalLinkPolitic
import app.config.LocalConfigImage
import app.config.TabBarStyle
import app.config.TitleImage
import app.config.TitleSectionName

/**
 * Builds the Config in a fixed sequence: environment, link politics, loading order, sections with
 * their counters, login, plugins and tab bar style. The final constructor then only assembles
 * these values. A null environment stays null; the other parts are always produced.
 */
fun ConfigV4.mapConfig(): Config {
    val environment = environment?.let {
        ConfigEnvironment(
            environmentAuthUsername = it.environmentAuthUsername,
            environmentAuthPassword = it.environmentAuthPassword
        )
    }

    // Presenting politics: 1 current webview, 2 modal webview, 3 in-app browser, 4 outside of app
    val externalLinksPolitics = ConfigExternalLinkPoliticsSet(
        sameDomain = when (externalLinks.sameDomain) {
            // The branches are not listed in numeric order. InappBrowser yields 3 and ModalWebview
            // yields 2, matching the numbering in the comment above. The same four-way mapping is
            // repeated for differentDomain and for each custom rule, so a change to the numbering
            // has to be made in all three places.
            ConfigV4PresentationMode.CurrentWebview -> 1
            ConfigV4PresentationMode.InappBrowser -> 3
            ConfigV4PresentationMode.ModalWebview -> 2
            ConfigV4PresentationMode.OutsideOfApp -> 4
        },
        differentDomain = when (externalLinks.differentDomain) {
            ConfigV4PresentationMode.CurrentWebview -> 1
            ConfigV4PresentationMode.InappBrowser -> 3
            ConfigV4PresentationMode.ModalWebview -> 2
            ConfigV4PresentationMode.OutsideOfApp -> 4
        },
        custom = externalLinks.custom.map {
            // Custom rules keep the order of externalLinks.custom. Each urlRegexp is compiled
            // here, so one malformed expression makes mapConfig throw.
            ExternalLinkPolitic(
                urlPattern = it.urlRegexp.toRegex(),
                politic = when (it.presentationMode) {
                    ConfigV4PresentationMode.CurrentWebview -> 1
                    ConfigV4PresentationMode.InappBrowser -> 3
                    ConfigV4PresentationMode.ModalWebview -> 2
                    ConfigV4PresentationMode.OutsideOfApp -> 4
                }
            )
        },
    )

    // Both values are passed through unchanged. startLoadingOrder is simply renamed to
    // sectionTiers.
    val sectionsLoading = ConfigSectionsLoading(
        defaultSection = sectionsLoading.defaultSection,
        sectionTiers = sectionsLoading.startLoadingOrder
    )

    // Counter sources are matched to sections by position. sectionsToCollectFrom holds zero-based
    // indexes into the sections list. A source listing [0, 2] is attached to the first and third
    // sections, and each of those gets its own CounterCollector. An index beyond the list never
    // matches, so that source is silently attached nowhere. If sections are reordered, every
    // source's indexes must be updated too.
    val sections = sections
        .mapIndexed { index, section ->
            val countersForSection = counterSources
                .filter { source ->
                    index in source.sectionsToCollectFrom
                }.map { source ->
                    CounterCollector(
                        counterId = source.sourceId,
                        script = source.script,
                    )
                }

            // Collectors follow the order of counterSources, not the order of each source's index
            // list.
            section.mapSection(countersForSection)
        }

    // When enableFormDetection is false, login becomes null and every other login setting is
    // ignored, including forceLogin and autoLogin.
    val login = login
        .takeIf { it.enableFormDetection }
        ?.let { login ->
            val loginUsername = login.preFillUsername
            // This is true only when biometrics is present and its flag is true; a null biometrics
            // block yields false.
            val loginBiometricsEnabled = login.biometrics
                ?.automaticallyDisplayBiometrics == true

            // The first element of authSelectors describes the username stage. The form, login and
            // submit selectors must all be non-null and non-blank, otherwise this stage becomes
            // null. The password selector is not checked and is passed through as it is. A missing
            // list or an empty list also yields null.
            val loginAuthFirstStage = login.authSelectors?.getOrNull(0)?.let {
                val form = it.form
                val username = it.login
                val password = it.password
                val next = it.submit

                if (
                    form != null && !form.isBlank() &&
                    username != null && !username.isBlank() &&
                    next != null && !next.isBlank()
                ) {
                    ConfigAuthSelectorsFirstStage(
                        formSelector = form,
                        usernameFieldSelector = username,
                        passwordFieldSelector = password,
                        submitButtonSelector = next
                    )
                } else {
                    null
                }
            }

            // The second element describes the password-only stage and is checked independently of
            // the first. A valid second stage is kept even when the first stage was rejected. The
            // element's login selector is never read here.
            val loginAuthSecondStage = login.authSelectors?.getOrNull(1)?.let {
                val form = it.form
                val password = it.password
                val submit = it.submit

                if (
                    form != null && !form.isBlank() &&
                    password != null && !password.isBlank() &&
                    submit != null && !submit.isBlank()
                ) {
                    ConfigAuthSelectorsSecondStage(
                        formSelector = form,
                        passwordFieldSelector = password,
                        submitButtonSelector = submit,
                    )
                } else {
                    null
                }
            }

            val loginInfo = ConfigLoginInfo(
                shouldPreFillUserName = loginUsername,
                isBiometricsEnabled = loginBiometricsEnabled,
                authSelectorsFirstStage = loginAuthFirstStage,
                authSelectorsSecondStage = loginAuthSecondStage,
                targetLoggedInUrl = login.section.url,
                loginSessionMaxDurationSeconds = login.autoLogin?.loginSessionMaxDurationSeconds,
                sessionTimeoutSeconds = login.autoLogin?.sessionTimeoutSeconds,
            )

            val loginState = ConfigLoggedInCheckByScript(
                script = login.loginStateScript
            )

            // Branch priority decides the login variant. forceLogin wins even when autoLogin is
            // also set; in that case autoLogin only flips isPersistentLoginEnabled. autoLogin
            // alone gives the persistent variant, and neither gives the base variant. The same
            // loginInfo and loginState objects are shared by whichever variant is built.
            when {
                login.forceLogin != null -> {
                    ConfigLoginForcePreLogin(
                        loginData = loginInfo,
                        preLoginData = login.section.mapSection(counters = emptyList()),
                        urlToHidePatterns = ArrayList(login.forceLogin.urlsToHide.map { it.toRegex() }),
                        loggedInStateCheck = loginState,
                        isPersistentLoginEnabled = login.autoLogin != null,
                    )
                }

                // Here the login section is mapped into the persistent variant's own section,
                // again with no counters.
                login.autoLogin != null -> {
                    ConfigLoginPersistent(
                        loginData = loginInfo,
                        section = login.section.mapSection(counters = emptyList()),
                        loggedInStateCheck = loginState,
                    )
                }

                else -> {
                    // The base variant carries no section, so login.section reaches it only
                    // through targetLoggedInUrl.
                    ConfigLoginBase(
                        loginData = loginInfo,
                        loggedInStateCheck = loginState,
                    )
                }
            }

        }


    // Each plugin's data is flattened to its string form. toMap keeps the last entry when two
    // plugins share a pluginId, so earlier duplicates are dropped without error.
    val plugins = plugins.plugins
        .map { plugin ->
            plugin.pluginId to plugin.data.toString()
        }
        .toMap()

    // Every colour string must be in a format Color.parseColor accepts, such as "#RRGGBB"; any
    // other value throws here.
    val tabBarStyle = tabBarStyle.run {
        TabBarStyle(
            backgroundColor = Color.parseColor(backgroundColor),
            iconDefaultTintColor = Color.parseColor(iconDefaultTintColor),
            iconSelectedTintColor = Color.parseColor(iconSelectedTintColor),
            iconSize = iconSize,
            labelDefaultFontColor = Color.parseColor(labelDefaultFontColor),
            labelDefaultFontName = labelDefaultFontName,
            labelFontSize = labelFontSize,
            labelSelectedFontColor = Color.parseColor(labelSelectedFontColor),
            labelSelectedFontName = labelSelectedFontName,
            showLabelText = showLabelText,
            translucent = translucent
        )
    }

    // A null confFileURL becomes an empty string. style is always a default ConfigStyle and is not
    // taken from the input.
    return Config(
        schemaVersion = schemaVersion,
        configVersion = configVersion,
        configFileUrl = confFileURL.orEmpty(),
        shouldAutoPullConfig = autoConfPolling,
        environment = environment,
        externalLinksPolitics = externalLinksPolitics,
        sectionsLoading = sectionsLoading,
        sections = ArrayList(sections),
        login = login,
        plugins = plugins,
        style = ConfigStyle(),
        tabBarStyle = tabBarStyle,
    )
}

/**
 * A null title becomes an empty string and a null iconName means no image. The counters are
 * supplied by the caller and stored as given, so mapSection itself never reads counterSources.
 */
fun ConfigV4Section.mapSection(counters: List<CounterCollector>) = ConfigSection(
    title = title.orEmpty(),
    image = iconName?.let(::LocalConfigImage),
    url = url,
    isScrollableWhileLoading = allowScrollWhileLoading,
    percentageBeforeShown = loadingPercentageBeforeShow,
    shouldPreventZooming = preventZooming,
    allowPullToRefresh = pullToRefresh,
    floatingButtons = ArrayList(floatingButtons
        .map {
            // Floating buttons take their icon tints from their own floatingButtonStyle, using
            // iconColorDefault and iconColorPressed. The button background colours come from
            // buttonColorDefault and buttonColorSelected in the same style object.
            it.button.map(
                defaultTintColor = Color.parseColor(
                    it.floatingButtonStyle
                        .iconColorDefault
                ),
                selectedTintColor = Color.parseColor(
                    it.floatingButtonStyle
                        .iconColorPressed
                )
            ).let { button ->
                when (it.position) {
                    // BottomRight is the only position handled, and the resulting
                    // ConfigFloatingButton does not store a position.
                    ConfigV4FloatingButtonPosition.BottomRight -> ConfigFloatingButton(
                        button = button,
                        defaultColor = Color.parseColor(
                            it.floatingButtonStyle
                                .buttonColorDefault
                        ),
                        selectedColor = Color.parseColor(
                            it.floatingButtonStyle
                                .buttonColorSelected
                        ),
                    )
                }
            }
        }),
    header = header?.let {
        // The header style is built before the buttons because both button lists reuse its parsed
        // icon tint colours.
        val headerStyle = it.headerStyle.run {
            ConfigHeaderStyle(
                backgroundColor = Color.parseColor(backgroundColor),
                iconDefaultTintColor = Color.parseColor(iconDefaultTintColor),
                iconSelectedTintColor = Color.parseColor(iconSelectedTintColor),
                navBarButtonSize = navBarButtonSize,
                navBarButtonMargins = navBarButtonMargins,
                navBarButtonSpacing = navBarButtonSpacing,
                navBarSideMargin = navBarSideMargin,
                navBarTranslucent = navBarTranslucent,
            )
        }

        ConfigHeader(
            title = when (it.title) {
                is ConfigV4ImageTitle -> TitleImage(
                    image = LocalConfigImage(it.title.logoName),
                    position = when (it.title.titlePosition) {
                        // Title positions use Center 1, Left 2 and Right 3. The same table is
                        // repeated for section-name titles below.
                        ConfigV4TitlePosition.Left -> 2
                        ConfigV4TitlePosition.Center -> 1
                        ConfigV4TitlePosition.Right -> 3
                    }
                )

                is ConfigV4SectionNameTitle -> TitleSectionName(
                    color = Color.parseColor(it.title.titleLabelColor),
                    fontName = it.title.titleLabelFontName,
                    fontSize = it.title.titleLabelFontSize,
                    position = when (it.title.titlePosition) {
                        ConfigV4TitlePosition.Left -> 2
                        ConfigV4TitlePosition.Center -> 1
                        ConfigV4TitlePosition.Right -> 3
                    }
                )
            },
            style = headerStyle,
            leftButtons = it.leftButtons.map {
                // Unlike floating buttons, header buttons have no style of their own. Every left
                // and right button is tinted with the header's icon colours.
                it.map(headerStyle.iconDefaultTintColor, headerStyle.iconSelectedTintColor)
            },
            rightButtons = it.rightButtons.map {
                it.map(headerStyle.iconDefaultTintColor, headerStyle.iconSelectedTintColor)
            },
        )
    },
    webContents = WebContents(
        selectorsToRemove = webContent.selectorsToRemove.map { selector ->
            ConfigSelectorToRemove(
                selectorToRemove = selector.selectorToRemove,
                subSelectorToCheck = selector.subSelectorToCheck.orEmpty(),
                innerHtmlToCheck = selector.innerHTMLToCheck.orEmpty(),
                urlPattern = selector.urlRegexp?.toRegex() ?: anyUrlPattern,
            )
        },
        css = webContent.css.map { css ->
            ConfigCssItem(
                selector = css.selector,
                properties = css.properties,
                urlPattern = css.urlRegexp?.toRegex() ?: anyUrlPattern,
            )
        },
        scripts = webContent.scripts.map { script ->
            ConfigScript(
                script = script.script,
                execution = when (script.execution) {
                    // The three execution modes map one to one onto JsInjection run types. As with
                    // the selectors and CSS items above, a script whose urlRegexp is null falls
                    // back to anyUrlPattern and so applies to every URL.
                    ConfigV4Execution.Continuous -> JsInjection.RunType.Continuous
                    ConfigV4Execution.DocumentEnd -> JsInjection.RunType.End
                    ConfigV4Execution.DocumentStart -> JsInjection.RunType.Start
                },
                urlPattern = script.urlRegexp?.toRegex() ?: anyUrlPattern,
            )
        },
    ),
    badge = badge?.let { badge ->
        Badge(
            counterId = badge.sourceIdentifier,
            showZero = badge.showZero,
            style = badge.badgeStyle.run {
                // The section badge shares the same colour parsing and field mapping as the
                // per-state button badges in ConfigV4Button.map.
                BadgeStyle(
                    backgroundColor = Color.parseColor(badgeColor),
                    fontName = badgeFontName,
                    fontColor = Color.parseColor(badgeFontColor),
                    fontSize = badgeFontSize,
                )
            }
        )
    },
    counterCollectors = counters,
    handlesUrlPatterns = ArrayList(handleUrls.map { it.urlRegexp.toRegex() })
)

/**
 * The two tint colours come from the caller and are applied to every state of the button. States
 * keep their input order, and statesScript is passed through unchanged.
 */
fun ConfigV4Button.map(
    defaultTintColor: Int,
    selectedTintColor: Int,
) = ConfigButton(
    states = states.map { state ->
        ButtonState(
            id = state.identifier,
            icon = state.iconName.let(::LocalConfigImage),
            badge = state.badge?.let { badge ->
                Badge(
                    counterId = badge.sourceIdentifier,
                    showZero = badge.showZero,
                    style = badge.badgeStyle.run {
                        // This badge mapping mirrors the one in mapSection, so a change to badge
                        // fields has to be made in both places.
                        BadgeStyle(
                            backgroundColor = Color.parseColor(badgeColor),
                            fontName = badgeFontName,
                            fontColor = Color.parseColor(badgeFontColor),
                            fontSize = badgeFontSize,
                        )
                    }
                )
            },
            action = when (val action = state.action) {
                is ConfigV4ActionPlugin -> ConfigActionPlugin(
                    pluginId = action.pluginID,
                    data = action.data.toString()
                )

                is ConfigV4ActionToggle -> ConfigActionToggle(
                    script = action.script,
                )

                // Back and Share are matched as single objects and carry no data. Plugin and
                // toggle actions, by contrast, copy their fields, and plugin data is flattened to
                // a string.
                ConfigV4ActionBack -> ConfigActionBack
                ConfigV4ActionShare -> ConfigActionShare
            },
            defaultColor = defaultTintColor,
            pressedColor = selectedTintColor,
        )
    },
    stateScript = statesScript,
)
