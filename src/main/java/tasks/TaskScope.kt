package tasks

// The scope whose coroutines feed a stream; holding it keeps them reachable.
typealias TaskScope = kotlinx.coroutines.CoroutineScope
