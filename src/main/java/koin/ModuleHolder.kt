package koin

import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import java.util.concurrent.ConcurrentHashMap

internal class ModuleHolder(koin: org.koin.core.Koin) {
	val scopeQualifiers: HashSet<org.koin.core.qualifier.Qualifier> = HashSet()
	val rootScope: Scope

	companion object {
		/**
		 * Lives in the companion, so every ModuleHolder builds its root scope from this one
		 * qualifier.
		 */
		@JvmField
		val rootScopeQualifier = StringQualifier("_root_")
	}

	init {
		// Creates the root scope and registers its qualifier and id.
		val map = ConcurrentHashMap<Any, Any>()
		rootScope = Scope(rootScopeQualifier, "_root_", true, koin)
		scopeQualifiers.add(rootScope.scopeQualifier)
		map[rootScope.id] = rootScope
	}
}
