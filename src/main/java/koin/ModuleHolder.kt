package koin

import org.koin.core.qualifier.StringQualifier as b_2
import org.koin.core.scope.Scope as h_2
import java.util.concurrent.ConcurrentHashMap

internal class ModuleHolder(_koin: org.koin.core.Koin) {
	val scopes: HashSet<org.koin.core.qualifier.Qualifier> = HashSet()
	val rootScope: h_2

	companion object {
		/**
		 * Lives in the companion, so every ModuleHolder builds its root scope from this one
		 * factory.
		 */
		@JvmField
		val moduleFactory = b_2("_root_")
	}

	init {
		// Creates the root scope and registers its qualifier and id.
		val map = ConcurrentHashMap<Any, Any>()
		rootScope = h_2(moduleFactory, "_root_", true, _koin)
		scopes.add(rootScope.scopeQualifier)
		map[rootScope.id] = rootScope
	}
}
