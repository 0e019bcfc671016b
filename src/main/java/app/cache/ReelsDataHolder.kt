package app.cache

/** A value shared between the SDK's threads; writes lock on the holder. */
internal class ReelsDataHolder<T>(@Volatile var data: T) {
    var value: T
        get() = data
        set(value) = write(value)

    fun get(): T = data

    fun current(): T = data

    fun read(block: (T) -> Unit) = block(data)

    fun write(value: T) = synchronized(this) { data = value }
}
