package app.bridge

import ai.meldavex.mobile.framework.MainScreenPresenter
import org.koin.core.component.get

// The main screen's parts that DownloadAndUploadDelegate asks, under the names it uses.

/** The plugin hub: the plugins' download and upload delegates get their claim through it. */
internal val MainScreenPresenter.pluginHost: WebAppDelegate get() = get()

internal val MainScreenPresenter.View.userDefinedFileDownloadDelegate get() = getUserDefinedFileDownloadDelegate()

internal val MainScreenPresenter.View.defaultFileDownloadDelegate get() = getDefaultFileDownloadDelegate()
