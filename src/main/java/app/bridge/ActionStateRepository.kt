package app.bridge

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The visibility of plugin actions, reported by plugins through their ActionController and
 * streamed per action code to the views that show those actions.
 */
class ActionStateRepository : StreamSource {
    private val streams = mutableMapOf<Int, MutableSharedFlow<ActionState>>()

    private fun stream(code: Int) = streams.getOrPut(code) { MutableSharedFlow(replay = 1) }

    override fun getStream(code: Int): Flow<ActionState> = stream(code)

    override fun report(code: Int, actionId: String, isVisible: Boolean) {
        stream(code).tryEmit(ActionState(actionId, isVisible))
    }

    override fun close() {
        streams.clear()
    }
}
