/*
 * Runs suspend blocks so that at most one tracked task is active, shared through the activeTask
 * field. cancelPreviousThenRun cancels the tracked task and waits for it to end before it starts a
 * new one. joinPreviousOrRun awaits the tracked task's result and starts a new one only when none
 * is tracked. Both start the block with async inside coroutineScope, store the Deferred before
 * awaiting it, and clear the field when it completes.
 */
package com.dranebex.core.utils.helpers

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

class ControlledRunner<T> {
    /**
     * The field is set before await, so a caller that arrives while the task runs can see it. The
     * task's completion handler, registered after that, sets it back to null, even for a task that
     * has already ended.
     */
    private var activeTask: Deferred<T>? = null

    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        // Await cancellation of previous task before running new one.
        activeTask?.cancelAndJoin()

        return coroutineScope {
            async {
                block()
            }.apply {
                activeTask = this

                invokeOnCompletion {
                    // Task completed, remove reference.
                    activeTask = null
                }
            }.await()
        }
    }

    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        // The field is read into a local once, so the null check and the await act on the same
        // task even if the field changes in between.
        val activeTask = activeTask

        return if (activeTask != null)
        // Await results of a previous task. Don't run a new one.
            activeTask.await()
        else
            coroutineScope {
                async {
                    block()
                }.apply {
                    this@ControlledRunner.activeTask = this

                    invokeOnCompletion {
                        // Task completed, remove reference.
                        this@ControlledRunner.activeTask = null
                    }
                }.await()
            }
    }
}
