package app.tasks2

import kotlinx.coroutines.CompletableDeferred

typealias Task = kotlinx.coroutines.Job
typealias CompletableValue<T> = CompletableDeferred<T>

// A value completed later by hand; cancelled with its parent, if it has one.
fun <T> CompletableValueImpl(parent: Task?): CompletableValue<T> = CompletableDeferred(parent)
