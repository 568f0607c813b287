/*
 * Lets a coroutine suspend on a Play services Task. A finished task is unwrapped at once.
 * Otherwise a completion listener resumes the coroutine with the result, rethrows the task's
 * exception, or cancels it. The listener runs on DirectExecutor, so the coroutine resumes on
 * whatever thread completes the task.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes no token source, so cancelling the waiting coroutine ends the wait but does not cancel
 * the task.
 */
suspend fun <T> Task<T>.await(): T = awaitImpl(this, null)

// 协程挂起等待 Task 完成的实现方法
private suspend fun <T> awaitImpl(
    task: Task<T>, // 需要等待的任务
    cancellationTokenSource: CancellationTokenSource? // 可选的取消令牌源，用于取消任务
): T {
    // 如果任务已经完成，直接返回结果或抛出异常
    if (task.isComplete) {
        // The exception is checked before isCanceled, so a failed task always rethrows its own
        // error.
        val e = task.exception // 获取任务执行中的异常
        return if (e == null) {
            // 如果任务被取消，抛出取消异常
            if (task.isCanceled) {
                // This is the java.util.concurrent CancellationException, which kotlinx coroutines
                // treats as cancellation.
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                task.result // 返回任务的结果
            }
        } else {
            throw e // 如果任务执行中有异常，抛出异常
        }
    }

    // 如果任务未完成，使用 suspendCancellableCoroutine 来挂起当前协程并等待任务完成
    return suspendCancellableCoroutine { cont ->
        // 当任务完成时，通过 OnCompleteListener 回调来处理任务结果
        task.addOnCompleteListener(DirectExecutor, OnCompleteListener { task ->
            val e = task.exception // 获取任务执行中的异常
            if (e == null) {
                // 如果任务被取消，则取消协程
                if (task.isCanceled) {
                    // Cancelling the continuation makes the suspended await throw
                    // CancellationException to its caller.
                    cont.cancel()
                } else {
                    // 否则恢复协程，并返回任务的结果
                    cont.resume(task.result)
                }
            } else {
                // 如果任务执行中有异常，恢复协程并抛出异常
                cont.resumeWithException(e)
            }
        })

        // 如果有取消令牌源，注册取消回调，协程被取消时通知 cancellationTokenSource
        if (cancellationTokenSource != null) {
            // Registered only when a source is given; it links coroutine cancellation back to the
            // task's token.
            cont.invokeOnCancellation {
                cancellationTokenSource.cancel() // 取消任务
            }
        }
    }
}
