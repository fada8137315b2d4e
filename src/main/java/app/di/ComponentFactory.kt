package app.di

import B1.K_2
import app.concurrent.ExecutorDispatcher
import java.util.concurrent.Executor

/**
 * factoryId picks which qualified Executor to wrap; 0 to 2 map to c1.a_2, c1.c_2 and c1.b, and any
 * other id to c1.d_2.
 */
class ComponentFactory(@JvmField val factoryId: Int) : j1.e_2 {

    /**
     * Each call builds a new ExecutorDispatcher, and a non-Executor lookup result fails the cast.
     */
    override fun b(container: K_2): Any? {
        return when(factoryId) {
            0 -> {
                val n = container.b(j1.q_2(c1.a_2::class.java, Executor::class.java)) as Executor
                ExecutorDispatcher(n)
            }
            1 -> {
                val n = container.b(j1.q_2(c1.c_2::class.java, Executor::class.java)) as Executor
                ExecutorDispatcher(n)
            }
            2 -> {
                val n = container.b(j1.q_2(c1.b::class.java, Executor::class.java)) as Executor
                ExecutorDispatcher(n)
            }
            else -> {
                val n = container.b(j1.q_2(c1.d_2::class.java, Executor::class.java)) as Executor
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
