/*
 * Abstract task node arranged in a tree, where each node links to its parent, its first and last
 * children and its neighbouring siblings. Subclasses supply extras, an action and message
 * handling. The secondary constructor stores context, init object, URL, fetch type and cache
 * record and marks the node kind 1. The no-argument form leaves these null and stays kind 0.
 */
package peltedor.task

import android.content.Context
import app.cache.CacheRecord
import app.cache.FetchType
import com.fentavio.peltedor.BaseInit
import com.google.firebase.messaging.w_2
import event.EventParams

internal abstract class TaskNode() {
    // 0 for a plain tree node, 1 for a node built from a request
    var kind: Int = 0
        private set

    abstract fun getExtras(): Map<String, String>?

    abstract fun createAction(): EventParams

    abstract fun handleMessage(message: w_2)

    open fun getTag(): String? {
        return null
    }

    open fun getOptions(): CacheRecord? {
        return null
    }

    open fun getDescription(): String {
        return ""
    }

    /**
     * Kind 0 prints the simple class name and description, so a subclass FooNode with an empty
     * description gives FooNode{}; kind 1 falls back to the default Object form.
     */
    open override fun toString(): String {
        return when (kind) {
            0 -> "${javaClass.simpleName}{${getDescription()}}"
            else -> super.toString()
        }
    }

    constructor(
        context: Context,
        peltedorInit: BaseInit,
        url: String?,
        requestType: FetchType,
        record: CacheRecord?
    ) : this() {
        // The delegating this() call runs the property initializers below, which set these fields
        // to null, before this body runs, so the assigned values remain.
        kind = 1
        this.peltedorInit = peltedorInit
        this.fetchType = requestType
        this.cacheRecord = record
        this.url = url
        this.context = context
    }

    var peltedorInit: BaseInit? = null
    var fetchType: FetchType? = null
    var cacheRecord: CacheRecord? = null
    var context: Context? = null
    var url: String? = null

    private var parent: TaskNode? = null
    private var firstChild: TaskNode? = null
    private var lastChild: TaskNode? = null
    private var previous: TaskNode? = null
    private var next: TaskNode? = null

    fun parent(): TaskNode? {
        return parent
    }

    fun setParent(newParent: TaskNode?) {
        parent = newParent
    }

    fun addChild(newChild: TaskNode) {
        // Detaching first means a node is never linked under two parents or twice in one sibling
        // chain.
        newChild.remove()
        newChild.setParent(this)
        if (lastChild != null) {
            lastChild!!.next = newChild
            newChild.previous = lastChild
            lastChild = newChild
        } else {
            firstChild = newChild
            lastChild = newChild
        }
    }

    /**
     * Unlinks the node from its siblings and moves the parent's first or last pointer when the
     * node sat at that end; on a node that is already detached, it changes nothing.
     */
    fun remove() {
        if (previous != null) {
            previous!!.next = next
        } else if (parent != null) {
            parent!!.firstChild = next
        }

        if (next != null) {
            next!!.previous = previous
        } else if (parent != null) {
            parent!!.lastChild = previous
        }

        parent = null
        next = null
        previous = null
    }
}
