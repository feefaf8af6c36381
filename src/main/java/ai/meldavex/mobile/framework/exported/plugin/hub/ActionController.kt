/*
 * Binds one plugin id to a StreamSource, so that a visibility change for an integer id is reported
 * with that plugin id attached.
 */
package ai.meldavex.mobile.framework.exported.plugin.hub

import app.bridge.StreamSource

class ActionController {
    private val repository: StreamSource
    private val pluginId: String

    public constructor(pluginId: String, repository: StreamSource) {
        this.pluginId = pluginId
        this.repository = repository
    }

    public fun setVisibility(id: Int, visible: Boolean) {
        repository.report(id, pluginId, visible)
    }

}
