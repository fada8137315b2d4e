/*
 * Gives every subclass one shared context key, so a coroutine context holds at most one UiTask,
 * and adding another replaces it.
 */
package app.concurrent

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine-context element under its own key; ExecutorDispatcher is the one kind.
 */
abstract class UiTask : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<UiTask>
}
