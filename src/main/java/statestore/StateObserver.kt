package statestore

/** The observer of a pool entry (no entry has one). */
interface StateObserver<K, V>
