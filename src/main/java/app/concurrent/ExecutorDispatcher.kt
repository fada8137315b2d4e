/*
 * Adapts an Executor as a UiTask. Construction tries to turn on a reflected remove-on-cancel
 * policy for a ScheduledThreadPoolExecutor. Closing shuts the executor down only when it is an
 * ExecutorService.
 */
package app.concurrent

import app.internal.JavaExecutorPatchChecker
import java.io.Closeable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor

public class ExecutorDispatcher(@JvmField public val executor: Executor) : UiTask(), Closeable {
    init {
        // Enables a policy on scheduled executors through reflection, if available.
        setRemoveOnCancelPolicy()
    }

    /**
     * Any failure during the reflective call is swallowed, so construction never fails because of
     * this policy step.
     */
    private fun setRemoveOnCancelPolicy() {
        try {
            val removePolicy = JavaExecutorPatchChecker.policyMethod
                ?: return // Fast-path (no method found)

            if (executor !is ScheduledThreadPoolExecutor) {
                return
            }
            removePolicy.invoke(executor, true)
        } catch (t: Throwable) { /* ignore */ }
    }

    override fun close() {
        (executor as? ExecutorService)?.shutdown()
    }

    /**
     * Equality and hashing go by the identity of the wrapped executor, so dispatchers over the
     * same instance are equal.
     */
    override fun equals(other: Any?): Boolean = other is ExecutorDispatcher && other.executor === executor

    override fun hashCode(): Int = System.identityHashCode(executor)

    override fun toString(): String = executor.toString()
}
