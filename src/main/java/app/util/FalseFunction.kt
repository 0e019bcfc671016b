/*
 * Provides one shared two-argument function that casts both arguments to DeclarationDescriptor and
 * always returns false, used by OverridingChecker as a parent-comparison fallback.
 */
package app.util

import descriptors.DeclarationDescriptor
import functions.Operation2
import kotlin.jvm.internal.Lambda

class FalseFunction(arity: Int) : Lambda<Any?>(arity), Operation2 {

    override fun invoke(arg0: Any?, arg1: Any?): Any? {
        val declaration = arg0 as DeclarationDescriptor?
        val type = arg1 as DeclarationDescriptor?
        return false
    }

    companion object {
        @JvmField
        val instance = FalseFunction(2)
    }
}
