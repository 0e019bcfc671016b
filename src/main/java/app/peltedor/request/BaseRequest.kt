package app.peltedor.request

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache

/**
 * A POST to the stories server. The answer's status is kept, and 304 (the data is unchanged since
 * the eTag the request sent) arrives as an empty success.
 */
open class BaseRequest(url: String, onSuccess: Response.Listener<String>, onError: Response.ErrorListener) :
    StringRequest(Method.POST, url, onSuccess, onError) {

    var statusCode: Int = 0
        private set

    var responseHeaders: Map<String, String> = emptyMap()
        private set

    init {
        setShouldCache(false)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        statusCode = response.statusCode
        responseHeaders = response.headers.orEmpty()
        return if (response.notModified) Response.success("", null) else super.parseNetworkResponse(response)
    }

    companion object {
        private var queue: RequestQueue? = null

        /** The SDK's one request queue. */
        @JvmStatic
        @Synchronized
        fun queue(context: Context): RequestQueue =
            queue ?: RequestQueue(NoCache(), BasicNetwork(HurlStack())).also {
                it.start()
                queue = it
            }

        /**
         * Where the stories server is: the system property peltedor.server (tests and the launcher
         * set it to the local replacement), else a placeholder.
         */
        @JvmStatic
        fun baseUrl(): String = System.getProperty("peltedor.server") ?: "https://stories.peltedor.example"
    }
}
