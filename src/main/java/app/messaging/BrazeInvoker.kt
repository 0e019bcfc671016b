/*
 * Routes one call to one of fourteen static targets: invoke hands the stored argument to the
 * target that kind selects and returns whatever that target returns.
 */
package app.messaging

import com.braze.Braze
import com.braze.communication.dust.h_2
import com.braze.communication.dust.i_2
import com.braze.managers.o_2
import com.braze.storage.p_2
import com.braze.support.ValidationUtils
import com.braze.support.WebContentUtils
import com.braze.ui.support.UriUtils

import functions.FocusChangeListener

import kotlin.jvm.internal.x_2

class BrazeInvoker(
    val argument: x_2,
    val kind: Int,
) : FocusChangeListener {

    /**
     * kind is a val, so one instance keeps reaching the same target; any value outside 0 to 12,
     * negative ones included, takes the last branch.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> UriUtils.c(argument)
            1 -> UriUtils.b(argument)
            2 -> Braze.W0(argument)
            3 -> Braze.f2(argument)
            4 -> Braze.k(argument)
            5 -> h_2.a(argument)
            6 -> h_2.b(argument)
            7 -> i_2.a(argument)
            8 -> i_2.b(argument)
            9 -> o_2.a(argument)
            10 -> p_2.a(argument)
            11 -> ValidationUtils.e(argument)
            12 -> WebContentUtils.b(argument)
            else -> WebContentUtils.i(argument)
        }
    }
}
