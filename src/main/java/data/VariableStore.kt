package data

/**
 * The current values of the page variables; a variable with no value here keeps its configured
 * value.
 */
interface VariableStore {
    fun get(name: String): String?
}
