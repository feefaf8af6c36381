/*
 * Immutable pair of an action id and a visibility flag, with field-by-field equality and a
 * matching hash, so equal instances act as one key in sets and maps.
 */
package app.bridge

class ActionState(val actionId: String, val isVisible: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (!(other is ActionState)) return false

        if (actionId != other.actionId) return false
        if (isVisible != other.isVisible) return false

        return true
    }

    override fun toString(): String {
        return "ActionState(actionId=" + actionId + ", isVisible=" + isVisible + ")"
    }

    override fun hashCode(): Int {
        var result = actionId.hashCode()
        // Visibility adds 1 or 0, so an id hashing to 5 gives 31*5+1 = 156 when visible and 155
        // when hidden.
        result = 31 * result + (if (isVisible) 1 else 0)

        return result
    }
}
