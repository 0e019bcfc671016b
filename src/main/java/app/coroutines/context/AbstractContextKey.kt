package app.coroutines.context

import app.functions.ValueCallback

// Key derived from a base key, holding a cast function for its elements
abstract class AbstractContextKey(
    baseKey: ContextKey<*>,
    val safeCast: ValueCallback
) : ContextKey<CoroutineElement> {

    // The original key given to ctor, unwrapped if was itself abstract.
    val topmostKey: ContextKey<*> = when(baseKey){
        is AbstractContextKey -> baseKey.topmostKey
        else -> baseKey
    }
}
