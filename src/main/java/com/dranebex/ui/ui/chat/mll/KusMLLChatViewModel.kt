/*
 * Walks a tree of KusMLLChild nodes level by level, keeping the opened nodes on a stack whose top
 * is the level shown. Every non-leaf passed to addChild is pushed and becomes the current level.
 * Picking a leaf posts a KusMllSelection whose id is the dotted path of stack ids plus the leaf
 * id. The constructor pushes the root, so the stack never drops below that one entry.
 */
package com.dranebex.ui.ui.chat.mll

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.dranebex.core.models.chat.KusMLLChild
import com.dranebex.core.models.chat.KusMllSelection
import com.dranebex.ui.model.KusEvent
import java.util.Stack

class KusMLLChatViewModel(mllChild: KusMLLChild) : ViewModel() {
    private val stack = Stack<KusMLLChild>()

    private val _currentChild = MutableLiveData<KusMLLChild>()

    /**
     * Title and child list are both derived from the current level, so they always change
     * together.
     */
    val title = _currentChild.map { it.displayName }
    val children = _currentChild.map { it.children }

    private val _showBackButton = MutableLiveData<Boolean>()
    val showBackButton: LiveData<Boolean> = _showBackButton

    private val _mllSubmitEvent = MutableLiveData<KusEvent<KusMllSelection>>()
    val mllSubmitEvent: LiveData<KusEvent<KusMllSelection>> = _mllSubmitEvent

    init {
        addChild(mllChild)
    }

    fun addChild(data: KusMLLChild) {
        // A root with no children submits at once from init, with just its own id.
        if (data.children.isNullOrEmpty()) {
            // A leaf was picked: submit the dotted path of ids leading to it
            var mllId = ""
            // The ids are read from bottom to top; for stacked ids 3 and 7 and a leaf 12, the
            // result is "3.7.12".
            stack.forEach { mllId += "${it.id}." }
            mllId += data.id

            _mllSubmitEvent.postValue(
                KusEvent(
                    KusMllSelection(
                        mllId,
                        data.displayName
                    )
                )
            )
        } else {
            stack.push(data)
            _currentChild.postValue(data)
            // The flag is true only below the root; at the root, after this push, the size is 1
            // and the button hides.
            _showBackButton.postValue(stack.size > 1)
        }
    }

    fun removeChild() {
        // At the root this does nothing, so the root level cannot be popped.
        if (stack.size > 1) {
            stack.pop()
            _currentChild.postValue(stack.peek())
            _showBackButton.postValue(stack.size > 1)
        }
    }
}
