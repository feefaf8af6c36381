/*
 * Hands out one interceptor registry per index, creating a RequestInterceptorRegistry the first
 * time an index is asked for and reusing it until clearInterceptors drops them all.
 */
package app.bridge

internal class InterceptorStore : InterceptorProvider {
    private val states = mutableMapOf<Int, InterceptorRegistry>()

    override fun getInterceptors(index: Int): InterceptorRegistry {
        if (!states.containsKey(index)) {
            states[index] = RequestInterceptorRegistry()
        }
        return states[index]!!
    }

    override fun clearInterceptors() {
        states.clear()
    }

}
