package statestore

import stateproxy.StateProxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Creators of pool proxies; the first one (in order of registration) that gives a proxy for a key wins.
 */
class CreatorRegistry<K, V> {

    private val creators = CopyOnWriteArrayList<(K) -> StateProxy<K, V>?>()

    fun register(creator: (K) -> StateProxy<K, V>?) {
        creators.add(creator)
    }

    fun lookup(key: K): StateProxy<K, V>? {
        for (creator in creators) {
            creator(key)?.let { return it }
        }
        return null
    }
}
