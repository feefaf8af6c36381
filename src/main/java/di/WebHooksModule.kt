package di

import app.bridge.DownloadAndUploadDelegate
import app.bridge.WebViewHooks
import org.koin.dsl.module

/** The web views' download and upload routing through the main screen's presenter. */
val webHooksModule = module {
    single<WebViewHooks> { DownloadAndUploadDelegate() }
}
