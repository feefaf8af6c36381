/*
 * Starts Koin with webModule plus a screen delegate that never holds a permission and records each
 * prompt. It then calls PermissionController.requestPermission from two coroutines on the
 * Unconfined dispatcher, so each launch runs at once up to its first suspension. The test answers
 * the recorded listeners by hand. This shows that the second request waits until the first is
 * answered, and that every permission the answer leaves out comes back DENIED.
 */
package app.bridge

import ai.meldavex.mobile.framework.exported.controllers.PermissionController
import ai.meldavex.mobile.framework.exported.controllers.PermissionController.PermissionRequestStatus.DENIED
import ai.meldavex.mobile.framework.exported.controllers.PermissionController.PermissionRequestStatus.GRANTED
import android.content.pm.PackageManager
import di.webModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** Plugins' permission prompts, as their PermissionController reaches the screen through Koin. */
class PermissionRequesterTest {

    /**
     * One entry per prompt: the permissions shown and the listener that must answer them.
     */
    private val asked = ArrayList<Pair<List<String>, PermissionHost.PermissionListener>>()

    /** The screen's part: it prompts and later answers through the listener. */
    private val screen = object : PermissionHost.Delegate {
        // Reports no permission as held, so each one goes to a prompt.
        override fun hasPermission(permission: String) = false
        override fun requestPermissions(permissions: List<String>, listener: PermissionHost.PermissionListener) {
            asked += permissions to listener
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun promptsOneRequestAtATimeAndDeniesWhatTheAnswerLeavesOut() {
        startKoin { modules(webModule, module { single<PermissionHost.Delegate> { screen } }) }
        // The inner get() resolves the constructor's argument type from the Koin modules just
        // started.
        val controller = PermissionController(GlobalContext.get().get())
        val answers = ArrayList<Map<String, PermissionController.PermissionRequestStatus>>()
        // With Unconfined, each launch body runs on this thread until it suspends. The asserts
        // below therefore see prompts at once, and the coroutines resume inside
        // onPermissionResult.
        val plugins = CoroutineScope(Dispatchers.Unconfined)
        plugins.launch { answers += controller.requestPermission(listOf("fine", "coarse")) }
        plugins.launch { answers += controller.requestPermission(listOf("camera")) }
        // Only the first request is on screen; the camera request waits behind it.
        assertEquals(listOf(listOf("fine", "coarse")), asked.map { it.first })

        // Results align by index with the names, so fine is GRANTED and coarse is DENIED. This
        // answer resumes the first coroutine, and only then is the second prompt shown.
        asked[0].second.onPermissionResult(listOf("fine", "coarse"), PermissionResult(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)))
        assertEquals(listOf(mapOf("fine" to GRANTED, "coarse" to DENIED)), answers)
        assertEquals(listOf("camera"), asked[1].first)

        // A dismissed prompt answers with no permissions.
        asked[1].second.onPermissionResult(emptyList<String>(), PermissionResult(IntArray(0)))
        // With no names in the answer, camera is filled in as DENIED.
        assertEquals(mapOf("camera" to DENIED), answers[1])
    }
}
