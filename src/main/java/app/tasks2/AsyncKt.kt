package app.tasks2

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

fun <T> newDeferred(parent: Job? = null): CompletableDeferred<T> {
    return CompletableDeferred(parent)
}

// Completes with the value of the result, or exceptionally with its failure.
fun <T> CompletableDeferred<T>.deliver(result: Result<T>): Boolean {
    // A null failure means success, so getOrThrow below cannot throw.
    val exception = result.exceptionOrNull()
    return if (exception == null) {
        complete(result.getOrThrow())
    } else {
        completeExceptionally(exception)
    }
}
