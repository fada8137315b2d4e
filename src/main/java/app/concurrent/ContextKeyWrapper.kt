/*
 * Wraps a coroutine context key as a key for type E, storing the innermost base key so nested
 * wrappers collapse to one.
 */
package app.concurrent

import kotlin.coroutines.CoroutineContext

class ContextKeyWrapper<B: CoroutineContext.Element, E: B, T: E>(
    baseKey: CoroutineContext.Key<T>,
    safeCast: Function1<CoroutineContext.Element, E?>) : CoroutineContext.Key<E> {
    @JvmField
    val key: CoroutineContext.Key<*> = if (baseKey is ContextKeyWrapper<*, *, *>) {
        baseKey.key
    } else {
        baseKey
    }
}
