package statestore

/** The cache of a pool entry (no entry has one). */
interface StateCache<K, V>
