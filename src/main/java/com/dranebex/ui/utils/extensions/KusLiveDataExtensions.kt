/*
 * Builds derived LiveData values and edits list-holding LiveData for the UI. The combine overloads
 * register each input as a source of one MediatorLiveData and post the combiner's result once all
 * inputs hold non-null values. The top-level combine functions forward to them, with the first
 * source as receiver. The list helpers read the current KusResult, take its data list or start a
 * new one, and publish a new KusResult.Success, either through a task on the main looper or
 * through postValue.
 */
package com.dranebex.ui.utils.extensions

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dranebex.core.models.KusResult
import com.dranebex.core.models.chat.KusConversation

/**
 * Each source's callback pairs its new value with the other source's current value, so nothing is
 * emitted until both hold non-null values. A null in either source suppresses output rather than
 * reaching the combiner. postValue delivers on the main thread, and several posts made before
 * delivery collapse into the last one. Sources are observed only while the returned LiveData has
 * active observers.
 */
internal fun <A, B, Result> LiveData<A>.combine(other: LiveData<B>, combiner: (A, B) -> Result): LiveData<Result> {
    val result = MediatorLiveData<Result>()

    result.addSource(this) {
        other.value?.let { b ->
            result.postValue(combiner.invoke(it, b))
        }
    }

    result.addSource(other) {
        this.value?.let { a ->
            result.postValue(combiner.invoke(a, it))
        }
    }

    return result
}

/**
 * Extends the two-source rule to three sources: any change recomputes with the latest values of
 * the other two, and output waits until none of the three is null.
 */
internal fun <A, B, C, Result> LiveData<A>.combine(other1: LiveData<B>, other2: LiveData<C>, combiner: (A, B, C) -> Result): LiveData<Result> {
    val result = MediatorLiveData<Result>()

    result.addSource(this) {
        other1.value?.let { b ->
            other2.value?.let { c ->
                result.postValue(combiner.invoke(it, b, c))
            }
        }
    }

    result.addSource(other1) {
        this.value?.let { a ->
            other2.value?.let { c ->
                result.postValue(combiner.invoke(a, it, c))
            }
        }
    }

    result.addSource(other2) {
        this.value?.let { a ->
            other1.value?.let { b ->
                result.postValue(combiner.invoke(a, b, it))
            }
        }
    }

    return result
}

/**
 * In this four-source form, each callback nests lookups of the other three values, so a single
 * null source blocks every emission.
 */
internal fun <A, B, C, D, Result> LiveData<A>.combine(other1: LiveData<B>, other2: LiveData<C>, other3: LiveData<D>, combiner: (A, B, C, D) -> Result): LiveData<Result> {
    val result = MediatorLiveData<Result>()

    result.addSource(this) {
        other1.value?.let { b ->
            other2.value?.let { c ->
                other3.value?.let { d ->
                    result.postValue(combiner.invoke(it, b, c, d))
                }
            }
        }
    }

    result.addSource(other1) {
        this.value?.let { a ->
            other2.value?.let { c ->
                other3.value?.let { d ->
                    result.postValue(combiner.invoke(a, it, c, d))
                }
            }
        }
    }

    result.addSource(other2) {
        this.value?.let { a ->
            other1.value?.let { b ->
                other3.value?.let { d ->
                    result.postValue(combiner.invoke(a, b, it, d))
                }
            }
        }
    }

    result.addSource(other3) {
        this.value?.let { a ->
            other1.value?.let { b ->
                other2.value?.let { c ->
                    result.postValue(combiner.invoke(a, b, c, it))
                }
            }
        }
    }

    return result
}

/**
 * This five-source form has one callback per source and follows the same all-non-null rule.
 */
internal fun <A, B, C, D, E, Result> LiveData<A>.combine(other1: LiveData<B>, other2: LiveData<C>, other3: LiveData<D>, other4: LiveData<E>, combiner: (A, B, C, D, E) -> Result): LiveData<Result> {
    val result = MediatorLiveData<Result>()

    result.addSource(this) {
        other1.value?.let { b ->
            other2.value?.let { c ->
                other3.value?.let { d ->
                    other4.value?.let { e ->
                        result.postValue(combiner.invoke(it, b, c, d, e))
                    }
                }
            }
        }
    }

    result.addSource(other1) {
        this.value?.let { a ->
            other2.value?.let { c ->
                other3.value?.let { d ->
                    other4.value?.let { e ->
                        result.postValue(combiner.invoke(a, it, c, d, e))
                    }
                }
            }
        }
    }

    result.addSource(other2) {
        this.value?.let { a ->
            other1.value?.let { b ->
                other3.value?.let { d ->
                    other4.value?.let { e ->
                        result.postValue(combiner.invoke(a, b, it, d, e))
                    }
                }
            }
        }
    }

    result.addSource(other3) {
        this.value?.let { a ->
            other1.value?.let { b ->
                other2.value?.let { c ->
                    other4.value?.let { e ->
                        result.postValue(combiner.invoke(a, b, c, it, e))
                    }
                }
            }
        }
    }

    result.addSource(other4) {
        this.value?.let { a ->
            other1.value?.let { b ->
                other2.value?.let { c ->
                    other3.value?.let { d ->
                        result.postValue(combiner.invoke(a, b, c, d, it))
                    }
                }
            }
        }
    }

    return result
}

internal operator fun MutableLiveData<KusResult<List<Any>>>.plusAssign(obj: Any) {
    // The current value is read on the main thread when the posted update runs, so each append
    // builds on the one before. With no current data the list starts empty.
    Handler(Looper.getMainLooper()).post {
        val existingList = value?.dataOrNull
        this.value = KusResult.Success(
            (existingList?.toMutableList() ?: ArrayList()).apply { add(obj) }
        )
    }
}

/**
 * As in the single-object append, the read and the write happen together in one main-thread task,
 * so successive calls keep their order. For example, current data [x] plus [y, z] becomes [x, y,
 * z].
 */
internal operator fun MutableLiveData<KusResult<List<Any>>>.plusAssign(list: List<Any>) {
    Handler(Looper.getMainLooper()).post {
        val existingList = value?.dataOrNull
        this.value = KusResult.Success(
            (existingList?.toMutableList() ?: ArrayList()).apply { addAll(list) }
        )
    }
}

/**
 * The value is read and posted on the caller's thread. Duplicates are decided by equals, and the
 * set keeps insertion order. For example, adding b to [a, b, c] yields [b, a, c].
 */
internal infix fun <T> MutableLiveData<KusResult<List<T>>>.addToStart(obj: T) {
    // The new element comes first; existing elements follow without duplicates
    val set = mutableSetOf(obj)
    val existingList = value?.dataOrNull
    set.addAll(existingList?.toMutableSet() ?: LinkedHashSet())
    this.postValue(KusResult.Success(set.toList()))
}

/**
 * Matching uses id only, so a conversation with the same id but other fields takes the old one's
 * position, and an unmatched id goes to the end. With no current data, the list starts as just the
 * given conversation, which then matches itself at index 0 and stays a one-item list.
 */
internal infix fun MutableLiveData<KusResult<List<KusConversation>>>.addOrReplace(conversation: KusConversation) {
    val existingList = value?.dataOrNull
    val list = existingList?.toMutableList() ?: mutableListOf(conversation)

    // Replace conversation if found
    val index = list.indexOfFirst { it.id == conversation.id }
    if (index == -1) {
        list.add(conversation)
    } else {
        list[index] = conversation
    }

    this.postValue(KusResult.Success(list))
}

/**
 * Only the first conversation with a matching id is removed. With no current data, the list starts
 * with the given conversation, so removing it leaves an empty list, which is still posted as
 * Success.
 */
internal fun MutableLiveData<KusResult<List<KusConversation>>>.remove(conversation: KusConversation) {
    val existingList = value?.dataOrNull
    val list = existingList?.toMutableList() ?: mutableListOf(conversation)

    // Remove conversation if found
    val index = list.indexOfFirst { it.id == conversation.id }
    if (index != -1) {
        list.removeAt(index)
    }

    this.postValue(KusResult.Success(list))
}

/*
 * The same combinations called with every source as an argument.
 */
@JvmName("combineSources")
internal fun <A, B, Result> combine(a: LiveData<A>, b: LiveData<B>, combiner: (A, B) -> Result) = a.combine(b, combiner)

/**
 * Each overload forwards to the extension with the first argument as receiver, so the argument
 * order matches the combiner's parameter order and the same emission rules apply.
 */
@JvmName("combineSources")
internal fun <A, B, C, Result> combine(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, combiner: (A, B, C) -> Result) =
    a.combine(b, c, combiner)

@JvmName("combineSources")
internal fun <A, B, C, D, Result> combine(a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>, combiner: (A, B, C, D) -> Result) =
    a.combine(b, c, d, combiner)

@JvmName("combineSources")
internal fun <A, B, C, D, E, Result> combine(
    a: LiveData<A>, b: LiveData<B>, c: LiveData<C>, d: LiveData<D>, e: LiveData<E>, combiner: (A, B, C, D, E) -> Result
) = a.combine(b, c, d, e, combiner)
