package app.tasks2

fun <T> newDeferred(parent: Task? = null): CompletableValue<T> {
    return CompletableValueImpl(parent)
}

// Completes with the value of the result, or exceptionally with its failure.
fun <T> CompletableValue<T>.deliver(result: Result<T>): Boolean {
    // A null failure means success, so getOrThrow below cannot throw.
    val exception = result.exceptionOrNull()
    return if (exception == null) {
        complete(result.getOrThrow())
    } else {
        completeExceptionally(exception)
    }
}
