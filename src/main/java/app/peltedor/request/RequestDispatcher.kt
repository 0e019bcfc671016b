/*
 * Sends the data manager's story and fallback-product requests to the /data and /products paths of
 * BaseRequest.baseUrl(), through the one shared request queue. A story answer becomes a record for
 * the manager: on a 304 with a cached record that record is applied again, otherwise the body is
 * wrapped with its ETag and X-Cache-Hash headers as metadata. Fallback products are parsed from
 * JSON into the product holder before the manager is notified. A failure of either request reaches
 * manager.fail with the HTTP status, or with the error itself when there is no response.
 */
package app.peltedor.request

import app.cache.InternalData
import app.cache.InternalMetaData
import app.cache.ReelsDataManager
import app.peltedor.data.PeltedorRequest
import app.peltedor.model.FallbackProduct
import app.peltedor.response.FallbackRequest
import com.fentavio.peltedor.PeltedorDataSource
import app.peltedor.response.ResponseRequest
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Sends the data manager's requests to the stories server and hands the answers back to it. */
internal class RequestDispatcher(private val manager: ReelsDataManager) {

    fun dispatch(request: ResponseRequest) {
        // The listener is built before the request object exists, and lateinit lets it read that
        // request's status code and headers once the answer arrives.
        lateinit var call: PeltedorRequest
        call = PeltedorRequest(request.peltedorInit, request.body, BaseRequest.baseUrl() + "/data", Response.Listener { data ->
            val cached = request.cacheRecord
            // A 304 with no cached record takes the else branch, which applies the answer's body
            // as remote data.
            if (call.statusCode == 304 && cached != null) {
                manager.applyRecord(cached, false)
            } else {
                val metaData = InternalMetaData(call.responseHeaders["ETag"], call.responseHeaders["X-Cache-Hash"], null)
                manager.applyRecord(InternalData(data, PeltedorDataSource.Remote, metaData, false), false)
            }
        }, Response.ErrorListener { error ->
            manager.fail("Peltedor data load failed: ${error.networkResponse?.statusCode ?: error}")
        })
        BaseRequest.queue(request.context).add(call)
    }

    fun dispatch(request: FallbackRequest) {
        BaseRequest.queue(request.context).add(
            PeltedorRequest(request.peltedorInit, request.body, BaseRequest.baseUrl() + "/products", Response.Listener { data ->
                val products: List<FallbackProduct> = Gson().fromJson(data, object : TypeToken<List<FallbackProduct>>() {}.type)
                // The list is written before notifyChanged(3), so whatever reacts to the
                // notification reads the new products.
                manager.productHolder().fallbackProducts.write(products)
                manager.notifyChanged(3)
            }, Response.ErrorListener { error ->
                manager.fail("Peltedor fallback products failed: ${error.networkResponse?.statusCode ?: error}")
            })
        )
    }
}
