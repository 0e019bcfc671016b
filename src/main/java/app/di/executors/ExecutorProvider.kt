/*
 * Turns a qualified Executor from the container into a coroutine dispatcher, with the integer
 * variant choosing which qualifier to look up. Each of the four companion instances fixes one
 * variant. create looks the executor up again on every call and wraps it, so the container must
 * already hold an Executor bound under that qualifier.
 */
package app.di.executors

import components.QualifiedKey
import components.Request2
import components.RequestHandler

import java.util.concurrent.Executor

import kotlinx.coroutines.asCoroutineDispatcher

import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiQualifier

class ExecutorProvider(
    val variant: Int
) : RequestHandler {

    override fun create(container: Request2): Any? {
        // Variant 0 maps to the blocking executor, 1 to lightweight and 2 to background. Any other
        // value, including a negative one, falls through to the UI executor.
        return when (variant) {
            0 -> container.get<Executor>(QualifiedKey(BlockingQualifier::class.java, Executor::class.java)).asCoroutineDispatcher()
            1 -> container.get<Executor>(QualifiedKey(LightweightQualifier::class.java, Executor::class.java)).asCoroutineDispatcher()
            2 -> container.get<Executor>(QualifiedKey(BackgroundQualifier::class.java, Executor::class.java)).asCoroutineDispatcher()
            else -> container.get<Executor>(QualifiedKey(UiQualifier::class.java, Executor::class.java)).asCoroutineDispatcher()
        }
    }

    companion object {
        val blockingExecutorFactory: ExecutorProvider = ExecutorProvider(0)
        val lightweightExecutorFactory: ExecutorProvider = ExecutorProvider(1)
        val backgroundExecutorFactory: ExecutorProvider = ExecutorProvider(2)
        val uiExecutorFactory: ExecutorProvider = ExecutorProvider(3)
    }
}
