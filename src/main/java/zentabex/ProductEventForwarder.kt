package zentabex

import com.fentavio.peltedor.analytics.PeltedorEvent
import com.fentavio.peltedor.data.managers.product.STRProductItem
import eventcallbacks.ProductSuccessAction
import productactions.ProductFailAction

/**
 * Forwards product events to the owner's product event handler.
 * Wraps the callbacks before handing them on.
 *
 * Mode 0 and mode 1 differ only in the flag passed to the success callback.
 */
internal class ProductEventForwarder(
    private val mode: Int,
    private val owner: PeltedorZentaBexView
) : Function4<PeltedorEvent, STRProductItem?, ((Any?) -> Unit)?, ((Any?) -> Unit)?, Unit> {

    /**
     * onSuccess and onFail may be null and are wrapped as they are.
     */
    override fun invoke(
        event: PeltedorEvent,
        item: STRProductItem?,
        onSuccess: ((Any?) -> Unit)?,
        onFail: ((Any?) -> Unit)?
    ) {
        // The branches differ only in the success flag: true for mode 0, false otherwise.
        if (mode == 0) {
            // Wrappers are built even with no handler set. In that case nothing here ever calls
            // the caller's onSuccess or onFail.
            val callback = ProductSuccessAction(event, owner, true, onSuccess, item, 2)
            val errorCallback = ProductFailAction(owner, onFail, item, 2)

            // Forward to the handler, if one is set
            owner.productEventHandler?.let { handler -> handler.invoke(event, item, callback, errorCallback) }
        } else {
            val callback = ProductSuccessAction(event, owner, false, onSuccess, item, 2)
            val errorCallback = ProductFailAction(owner, onFail, item, 2)

            // Forward to the handler, if one is set
            owner.productEventHandler?.let { handler -> handler.invoke(event, item, callback, errorCallback) }
        }
    }
}
