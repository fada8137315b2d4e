/*
 * Casts a context element to UiTask, giving null for any other element.
 */
package app.concurrent

import kotlin.coroutines.CoroutineContext

object KeyCastFunction : Function1<CoroutineContext.Element, UiTask?> {
    override fun invoke(element: CoroutineContext.Element): UiTask? {
        return element as? UiTask
    }
}
