package app.tasks

import java.util.concurrent.Executor

// 直接在调用线程执行任务
internal object DirectExecutor : Executor {
    // 执行任务的方法
    override fun execute(command: Runnable) {
        // 直接运行任务
        command.run()
    }
}
