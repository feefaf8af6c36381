package koin

import ab.b_2
import cb.h_2
import java.util.concurrent.ConcurrentHashMap

internal class ModuleHolder(_koin: ra.b_2) {
	val scopes: HashSet<ab.a_2> = HashSet()
	val rootScope: h_2

	companion object {
		/**
		 * Lives in the companion, so every ModuleHolder builds its root scope from this one
		 * factory.
		 */
		@JvmField
		val moduleFactory = b_2()
	}

	init {
		// Creates the root scope and registers its qualifier and id.
		val map = ConcurrentHashMap<Any, Any>()
		rootScope = h_2(moduleFactory, _koin)
		scopes.add(rootScope.a_5)
		map[rootScope.b] = rootScope
	}
}
