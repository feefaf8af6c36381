/*
 * Groups JS injections into buckets keyed by an integer id. Each bucket is created the first time
 * it is requested, and its injections are filtered by URL and run type on each query.
 */
package app.login.injection

import ai.meldavex.mobile.framework.js.injections.JsInjection

class InjectionStore : InjectionRegistry {

    private val injectionsById = mutableMapOf<Int, InjectionList>()

    class InjectionList : InjectionBucket {
        private val injections = ArrayList<JsInjection>()

        override fun addInjections(injections: List<JsInjection>) {
            this.injections.addAll(injections)
        }

        override fun addInjection(injection: JsInjection) {
            injections.add(injection)
        }

        // Calls shouldBeCalled on every injection in insertion order, so stateful injections see
        // each query, including the ones not returned.
        override fun getInjectionsFor(url: String, runType: JsInjection.RunType): ArrayList<JsInjection> {
            val matching = ArrayList<JsInjection>()
            injections.forEach {
                if (it.shouldBeCalled(url, runType)) {
                    matching.add(it)
                }
            }
            return matching
        }

        // Returns the backing list itself, so a caller's changes alter the bucket; clear depends
        // on this to empty each bucket.
        override fun getAll(): ArrayList<JsInjection> {
            return injections
        }
    }

    override fun clear() {
        injectionsById.forEach {
            it.value.getAll().clear()
        }
        injectionsById.clear()
    }

    override fun getInjectionList(id: Int): InjectionBucket {
        if (injectionsById.containsKey(id).not()) {
            injectionsById[id] = InjectionList()
        }

        return injectionsById[id]!!
    }
}
