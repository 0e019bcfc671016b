package app.coroutines.context

/**
 * The result is untyped, so each implementation casts it to T itself.
 */
interface Continuation2<in T> {
    /**
     * The context of this continuation.
     */
    val context: CoroutineContext

    /**
     * Resumes execution with the given [result].
     */
    fun resumeWith(result: Any?)
}
