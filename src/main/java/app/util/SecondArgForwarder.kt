/*
 * Adapts a one-argument callback into a call of owner.onOverridden, with the captured descriptor
 * first and the received MemberDescriptor second.
 */
package app.util

import descriptors.MemberDescriptor
import functions.ValueCallback

class SecondArgForwarder(
    val owner: OverrideListener,
    val descriptor: MemberDescriptor
) : ValueCallback {

    override fun invoke(arg: Any?): Any? {
        val other = arg as MemberDescriptor
        owner.onOverridden(descriptor, other)
        return Unit
    }
}
