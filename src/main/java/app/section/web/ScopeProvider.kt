/*
 * On each call, builds Koin parameters that hold the owning section's id.
 */
package app.section.web

import org.koin.core.parameter.parametersOf

class ScopeProvider(private val owner: WebSection) : kotlin.jvm.functions.Function0<Any> {
    override fun invoke(): Any = parametersOf(owner.sectionId)
}
