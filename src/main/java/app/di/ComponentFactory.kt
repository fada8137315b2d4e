package app.di

import app.concurrent.ExecutorDispatcher
import com.google.firebase.annotations.concurrent.Background
import com.google.firebase.annotations.concurrent.Blocking
import com.google.firebase.annotations.concurrent.Lightweight
import com.google.firebase.annotations.concurrent.UiThread
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Qualified
import java.util.concurrent.Executor

/**
 * factoryId picks which qualified Executor to wrap; 0 to 2 map to Background, Lightweight and
 * Blocking, and any other id to UiThread.
 */
class ComponentFactory(@JvmField val factoryId: Int) : com.google.firebase.components.ComponentFactory<Any?> {

    /**
     * Each call builds a new ExecutorDispatcher, and a lookup result that is not an Executor fails.
     */
    override fun create(container: ComponentContainer): Any? {
        return when(factoryId) {
            0 -> {
                val n = container.get(Qualified(Background::class.java, Executor::class.java))
                ExecutorDispatcher(n)
            }
            1 -> {
                val n = container.get(Qualified(Lightweight::class.java, Executor::class.java))
                ExecutorDispatcher(n)
            }
            2 -> {
                val n = container.get(Qualified(Blocking::class.java, Executor::class.java))
                ExecutorDispatcher(n)
            }
            else -> {
                val n = container.get(Qualified(UiThread::class.java, Executor::class.java))
                ExecutorDispatcher(n)
            }
        }
    }

    /**
     * Shared instances for ids 0 to 3.
     */
    companion object {
        @JvmField val factoryA = ComponentFactory(0)
        @JvmField val factoryB = ComponentFactory(1)
        @JvmField val factoryC = ComponentFactory(2)
        @JvmField val factoryD = ComponentFactory(3)
    }
}
