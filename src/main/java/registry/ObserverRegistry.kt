package registry

import events.Observer
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The observers registered with one source; each is held once.
 */
class ObserverRegistry {
    val observers: MutableSet<Observer> = CopyOnWriteArraySet()
}
