/*
 * Maps string keys to objects in three tables: ready instances, lazy creators whose first result
 * is cached in instances, and factories run on every lookup. get and getNullable search the tables
 * in that order, so a key registered more than one way resolves to the stored instance first.
 * Registering again under a key replaces the earlier entry in that table.
 */
package com.valrenix.payments.di

// This is a very light-weight IoC container implementation
class Injector {
    @JvmField
    val instances = HashMap<String, Any?>()
    @JvmField
    val creators = HashMap<String, () -> Any>()
    @JvmField
    val factories = HashMap<String, () -> Any>()

    // Without an explicit key, the class name of T is used
    inline fun <reified T : Any> registerSingleton(instance: T, instanceKey: String? = null) {
        val key = instanceKey ?: T::class.java.name
        instances[key] = instance
    }

    inline fun <reified T : Any> registerFactory(noinline creator: () -> T, instanceKey: String? = null) {
        val key = instanceKey ?: T::class.java.name
        factories[key] = creator
    }

    inline fun <reified T : Any> registerLazySingleton(noinline creator: () -> T, instanceKey: String? = null) {
        val key = instanceKey ?: T::class.java.name
        creators[key] = creator
    }

    inline fun <reified T : Any> get(instanceKey: String? = null): T {
        val key = instanceKey ?: T::class.java.name
        if (instances.containsKey(key))
            return instances[key] as T

        if (creators.containsKey(key)) {
            // The first lookup runs the creator and stores its result, so every later lookup
            // returns that same object from instances.
            val instance = creators[key]!!.invoke()
            instances[key] = instance
            return instance as T
        }

        if (factories.containsKey(key))
            return factories[key]!!.invoke() as T

        // Reached only when the key is in no table; getNullable returns null for the same case.
        return null as T
    }

    inline fun <reified T : Any> getNullable(instanceKey: String? = null): T? {
        val key = instanceKey ?: T::class.java.name
        if (instances.containsKey(key))
            return instances[key] as T

        if (creators.containsKey(key)) {
            val instance = creators[key]!!.invoke()
            instances[key] = instance
            return instance as T
        }

        if (factories.containsKey(key))
            return factories[key]!!.invoke() as T

        return null
    }
}
