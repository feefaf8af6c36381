package app.login.injection

/** The injections of all sections, one bucket per section id. */
interface InjectionRegistry {
    fun clear()
    fun getInjectionList(id: Int): InjectionBucket
}

/** The names under which web views build an empty bucket of their own. */
object InjectionStores {
    @Suppress("FunctionName")
    fun InjectionStore(): InjectionBucket = app.login.injection.InjectionStore.InjectionList()
}
