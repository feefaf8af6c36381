/*
 * Turns a Config into the app's sections and fills the injection buckets they run. setup gives
 * each content section's bucket, keyed by its index, its list of JS injections. Bucket -1 gets the
 * login section's list. createContentSections then builds one SectionWithIcon per config section
 * and wraps each as a ContentWebSection. createLoginSection picks the login section from the login
 * strategy. Both create methods register their pages with UpdateScreenManager. The user-agent
 * suffix is read while sections are built, so it has to be set before the create methods run.
 */
package factory

import ai.meldavex.mobile.framework.js.injections.JsInjection
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity
import app.bridge.StreamSource
import app.bridge.CounterStore
import app.config.ConfigButton
import app.config.Config
import app.config.ConfigAction
import app.config.ConfigActionBack
import app.config.ConfigActionPlugin
import app.config.ConfigActionShare
import app.config.ConfigActionToggle
import app.config.ConfigExternalLinkPoliticsSet
import app.config.ConfigHeaderStyle
import app.config.ConfigLoginForcePreLogin
import app.config.ConfigLoginPersistent
import app.config.ConfigSection
import app.config.ConfigSectionProvider
import app.config.FeaturePosition
import app.config.TitleImage
import app.config.TitleSectionName
import app.image.ButtonImage
import app.login.injection.CartCounterInjection
import app.login.injection.InjectionRegistry
import app.login.injection.LoginInjectionSource
import app.multistep.login.HiddenMultiStepLoginConfig
import app.page.PageItem
import managers.UpdateScreenManager
import app.multistep.login.MultiStepLoginConfig
import app.multistep.login.MultiStepLoginSection
import app.multistep.login.NoLoginSection
import app.multistep.login.PersistentLoginSection
import app.section.web.SectionConfig
import ai.meldavex.mobile.framework.section.elements.bottom.SectionIcon
import app.section.SectionWithIcon
import contents.ContentWebSection
import contents.IContentWebSection
import image.IconSource
import injections.InjectionsProvider
import kotlinx.coroutines.flow.map
import navbar.button.BackButtonSource
import navbar.button.ButtonPresenter
import navbar.button.ButtonSource
import navbar.button.ButtonState
import navbar.button.ButtonView
import navbar.button.NavbarButton
import navbar.button.PluginButtonSource
import navbar.button.ScriptButtonSource
import navbar.button.ShareButtonSource
import navbar.title.ImageTitle
import navbar.title.NavbarTitle
import navbar.title.TextTitle
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import section.LoginSection
import ui.navbar.NavbarPresenter

/**
 * Builds the sections of a config: the content sections (tabs) with their navbars, floating
 * buttons and injections, and the login section that the config's login strategy asks for.
 */
class SectionFactory(
    private val injectionsProvider: InjectionsProvider,
    private val loginInjections: LoginInjectionSource,
    private val injections: InjectionRegistry,
) : KoinComponent {

    /**
     * Empty until setUserAgentSuffix is called. sectionConfig and the persistent login copy the
     * value when they run, so a later change does not reach sections already built.
     */
    private var userAgentSuffix = ""

    /** Gives each section's injection bucket the app's scripts and the section's config scripts. */
    fun setup(config: Config) {
        // The bucket index is the section's position in config.sections, the same index that
        // createContentSections gives each SectionWithIcon.
        config.sections.forEachIndexed { index, section ->
            injections.getInjectionList(index).addInjections(sectionInjections(config, index, section))
        }
        // -1: the login section's bucket
        val loginSection = (config.login as? ConfigSectionProvider)?.section
        injections.getInjectionList(-1).addInjections(
            if (loginSection != null) sectionInjections(config, -1, loginSection) else commonInjections(config, false)
        )
    }

    fun setUserAgentSuffix(suffix: String) {
        userAgentSuffix = suffix
    }

    /** One section per tab, with its icon, navbar and floating buttons; a section without a header hides its navbar. */
    fun createContentSections(config: Config): List<IContentWebSection> {
        // Resolved from Koin, so an AppCompatActivity must be available there when this runs;
        // otherwise get throws.
        val activity = get<AppCompatActivity>()
        return config.sections.mapIndexed { index, section ->
            val icon = SectionIcon(
                IconSource(activity, section.image?.name),
                section.activeImage?.let { IconSource(activity, it.name) },
                index, section.title, section.badge,
            )
            val page = SectionWithIcon(
                activity, index, navbar(activity, config, index, section), floatingButtons(activity, index, section),
                sectionConfig(config, section), icon, section.url,
            )
            // A section without a header still gets a navbar from navbar(); it is hidden here.
            if (section.header == null) page.sectionController.setNavbarVisibility(false)
            // Registered so the screen manager updates the page; ContentWebSection.destroy removes
            // it again.
            get<UpdateScreenManager>().add(page)
            ContentWebSection(page)
        }
    }

    /**
     * The config's login strategy picks the section: a forced login shows its login page
     * (hidden while its URL matches the patterns), a persistent login restores the login on a
     * hidden page, and anything else needs no login section.
     */
    fun createLoginSection(config: Config): LoginSection {
        val activity = get<AppCompatActivity>()
        // The forced login builds its navbar and section config from preLoginData with index -1,
        // the login section's index.
        val section = when (val login = config.login) {
            is ConfigLoginForcePreLogin -> MultiStepLoginSection(
                activity,
                navbar(activity, config, -1, login.preLoginData),
                MultiStepLoginConfig(login.urlToHidePatterns, login.loginData.targetLoggedInUrl),
                sectionConfig(config, login.preLoginData),
                loginInjections.getFirstStageInjections(config),
            )
            is ConfigLoginPersistent -> PersistentLoginSection(
                activity,
                HiddenMultiStepLoginConfig(login.loginData.targetLoggedInUrl),
                userAgentSuffix,
                loginInjections.getFirstStageInjections(config),
                config.style,
            )
            else -> NoLoginSection(activity)
        }
        // The login works unseen too (hidden steps, a kept login restored): its login state runs on.
        (section as? PageItem)?.let { get<UpdateScreenManager>().addUnseen(it::refreshUi) }
        // Only a section that is a PageItem was added to the unseen updates above; any other
        // section is returned unchanged.
        return section
    }

    /**
     * Every list starts with the common scripts. The kept-login fill goes only to index 0 and
     * above, so the login section (-1) does not receive it twice.
     */
    private fun sectionInjections(config: Config, index: Int, section: ConfigSection): List<JsInjection> {
        // The css, removed-selector and script lists are copied into new ArrayLists before they
        // are passed on.
        val contents = section.webContents
        // The bucket receives the injections in this order: common scripts, biometrics starter and
        // biometric login, CSS, hidden elements, scripts, and finally one counter injection per
        // collector. Each counter injection feeds the shared CounterStore.
        return commonInjections(config, index >= 0) +
            loginInjections.getBiometricsStarterInjection(index, config) +
            loginInjections.getBiometricsLoginInjection(config) +
            loginInjections.getCssInjections(ArrayList(contents.css)) +
            loginInjections.getHideElementsInjections(ArrayList(contents.selectorsToRemove)) +
            loginInjections.getScriptInjections(ArrayList(contents.scripts)) +
            section.counterCollectors.map { CartCounterInjection(it.counterId, it.script, get<CounterStore>()) }
    }

    /**
     * The scripts every bucket gets. The fill of a kept login goes to the content sections only:
     * the login section's controllers add it to theirs themselves.
     */
    private fun commonInjections(config: Config, fillsKeptLogin: Boolean): List<JsInjection> =
        listOf(injectionsProvider.commonInjection(), injectionsProvider.loginCheckInjection()) +
            injectionsProvider.fileInjections() +
            injectionsProvider.loginFormInjections(config) +
            (if (fillsKeptLogin) loginInjections.getFirstStageInjections(config) else emptyList()) +
            loginInjections.getLoginStateInjection(config)

    /**
     * Both progress flags come from shouldShowTransitionLoader. The section's own external link
     * policy is used only when it is a ConfigExternalLinkPoliticsSet; otherwise the app-wide
     * policy applies.
     */
    internal fun sectionConfig(config: Config, section: ConfigSection) = SectionConfig(
        showsProgress = section.shouldShowTransitionLoader,
        showProgressOnLoad = section.shouldShowTransitionLoader,
        progressHideThreshold = section.percentageBeforeShown,
        blockProgressClicks = !section.isScrollableWhileLoading,
        zoomDisabled = section.shouldPreventZooming,
        allowPullToRefresh = section.allowPullToRefresh,
        userAgentSuffix = userAgentSuffix,
        urlPatterns = section.handlesUrlPatterns,
        externalLinkPolitics = section.externalLinksPolitics as? ConfigExternalLinkPoliticsSet ?: config.externalLinksPolitics,
        drawerStyle = SectionConfig.DrawerStyle(config.style.sideMenuDividerColor, config.style.sideMenuBackgroundColor),
    )

    /** The section's navbar from its header; a section without a header gets a plain one, hidden. */
    internal fun navbar(activity: AppCompatActivity, config: Config, index: Int, section: ConfigSection): NavbarPresenter {
        val header = section.header
        // A missing header falls back to a fixed default style. For content sections, that navbar
        // is hidden anyway.
        val style = header?.style ?: ConfigHeaderStyle(Color.WHITE, Color.BLACK, Color.BLACK, 32f, 0f, 0f, 0f, false)
        val title: NavbarTitle = when (val item = header?.title) {
            is TitleImage -> ImageTitle(image(activity, item.image.name).image, config.style.navBarTitleImageWidth, config.style.navBarTitleImageHeight)
            is TitleSectionName -> TextTitle(section.title, item.color, item.fontName, item.fontSize)
            // With no header, the title is the section title in black, with an empty font name and
            // font size 0.
            null -> TextTitle(section.title, Color.BLACK, "", 0f)
        }
        // Only a TitleImage or a TitleSectionName carries a position. With no header or no title
        // the position is null, and the title is centred.
        val position = (header?.title as? TitleImage)?.position ?: (header?.title as? TitleSectionName)?.position
        // For example, position 2 places the title on the left, 3 on the right, and null or any
        // other value centres it.
        val layout = when (position) {
            2 -> NavbarPresenter.TitleLayoutStrategy.LeftTitleLayout
            3 -> NavbarPresenter.TitleLayoutStrategy.RightTitleLayout
            else -> NavbarPresenter.TitleLayoutStrategy.CenterTitleLayout
        }
        // Navbar buttons use the header style's button margins and keep their states' own colours,
        // with no colour override.
        fun buttons(list: List<ConfigButton>) = ArrayList<NavbarButton>(list.map { button(activity, index, it, style.navBarButtonMargins, null) })
        return NavbarPresenter(activity, style, title, layout, buttons(header?.leftButtons.orEmpty()), buttons(header?.rightButtons.orEmpty()))
    }

    internal fun floatingButtons(activity: AppCompatActivity, index: Int, section: ConfigSection): List<Pair<ButtonPresenter, FeaturePosition>> =
        section.floatingButtons.map {
            // Floating buttons get no margin, and the floating button's default and selected
            // colours replace the colours of every state.
            button(activity, index, it.button, 0f, it.defaultColor to it.selectedColor) to it.position
        }

    /**
     * A multi-state button. Its states' visibility follows what plugins report for the section
     * (their ActionController's id is the section index).
     */
    private fun button(activity: AppCompatActivity, index: Int, button: ConfigButton, margin: Float, colors: Pair<Int, Int>?): ButtonPresenter {
        // For example, with colors (red, blue) every state gets default red and pressed blue; with
        // null, each state keeps its own colours.
        val states = button.states.map {
            ButtonState(it.id, source(it.action), image(activity, it.icon.name), it.badge,
                colors?.first ?: it.defaultColor, colors?.second ?: it.pressedColor)
        }
        // The action stream of the section with this index. Each emitted value is wrapped in a
        // one-item list for the presenter.
        val actions = get<StreamSource>().getStream(index).map { listOf(it) }
        return ButtonPresenter(button.stateScript, ArrayList(states), actions, ButtonView(activity, ButtonView.Style(margin)))
    }

    /**
     * The when has no else, so it covers every ConfigAction subtype. Adding a subtype means adding
     * a branch here.
     */
    private fun source(action: ConfigAction): ButtonSource = when (action) {
        is ConfigActionBack -> BackButtonSource
        is ConfigActionShare -> ShareButtonSource
        is ConfigActionToggle -> ScriptButtonSource(action.script)
        is ConfigActionPlugin -> PluginButtonSource(action.pluginId, action.data)
    }

    /** A drawable the config names; a name the app doesn't ship shows nothing. */
    private fun image(activity: AppCompatActivity, name: String) =
        ButtonImage.fromName(activity, name) ?: ButtonImage(ColorDrawable(Color.TRANSPARENT))
}
