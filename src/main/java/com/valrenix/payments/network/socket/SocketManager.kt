/*
 * Opens one OkHttp WebSocket to a payment or enrollment notification endpoint, turns incoming JSON
 * into ReceiveMessage and forwards messages and connection events to a SocketMessageListener.
 * createSocket must run first: it builds the client and request, stores the listener and starts
 * the connection. The anonymous WebSocketListener then stores the socket and sets isConnect in
 * onOpen. The send methods and close check isConnect, so they do nothing until onOpen has seen a
 * 101 response. After a failure or a non-101 open, reconnect waits and then calls createSocket
 * again, within the limit kept by connectNum.
 */
package com.valrenix.payments.network.socket

import okio.ByteString

import android.net.Uri
import android.util.Log

import com.google.gson.Gson
import com.valrenix.payments.core.repositories.GlobalDataRepository
import com.valrenix.payments.network.manager.EnvMode

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class SocketManager(
    private val envType: EnvMode,
    private val apiKey: String,
    private val globalDataRepository: GlobalDataRepository
) {

    private val className = "SocketManager"

    private lateinit var request: Request
    /**
     * Set true only in onOpen on a 101 response; the close, closing and failure callbacks all set
     * it false.
     */
    private var isConnect = false

    /**
     * Counts reconnect attempts. It is only ever incremented in this class, so the retry limit
     * covers the whole life of the manager.
     */
    private var connectNum = 0

    private lateinit var client: OkHttpClient
    /**
     * Assigned only in onOpen. The isConnect checks keep sendMessage and close from reading it
     * earlier, which would throw UninitializedPropertyAccessException.
     */
    private lateinit var mWebSocket: WebSocket
    /**
     * Kept so that reconnect rebuilds the same kind of endpoint.
     */
    private var isEnrollment = false
    private lateinit var messageListener: SocketMessageListener


    private fun isConnect() = isConnect

    fun sendMessage(text: String): Boolean {
        if (!isConnect()) return false
        // Returns OkHttp's result, which is false when the socket is closing or its outgoing queue
        // is full.
        return mWebSocket.send(text)
    }

    fun sendMessage(byteString: ByteString): Boolean {
        if (!isConnect()) return false
        return mWebSocket.send(byteString)
    }

    fun sendMessage(message: SendMessage): Boolean {
        if (!isConnect()) return false
        // Creates a new Gson instance on every call.
        val jsonMessage = Gson().toJson(message)
        Log.i(className, "message sent: " + "$jsonMessage")
        return mWebSocket.send(jsonMessage)
    }


    fun close(reason: String) {
        if (!isConnect()) return
        // 1001 is the WebSocket "going away" close code; OkHttp then reports onClosing and
        // onClosed, which clear isConnect.
        mWebSocket.close(1001, reason)
    }

    fun createSocket(listener: SocketMessageListener, isEnrollment: Boolean = false) {
        // Returns early while a socket is open, so a second call never replaces a live connection.
        if (isConnect) return
        close("Creating new socket")
        this.isEnrollment = isEnrollment
        client = getHttpClientBuilder()
        request = getHttpRequestBuilder(envType,isEnrollment)
        messageListener = listener
        // Connects asynchronously; the outcome arrives through onOpen or onFailure on OkHttp's
        // thread.
        client.newWebSocket(request, createListener())
    }

    private fun createListener(): WebSocketListener {
        return object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                // Gson throws on malformed JSON, and the exception would surface from this
                // callback.
                messageListener.onMessage(className, Gson().fromJson(text, ReceiveMessage::class.java))
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                super.onMessage(webSocket, bytes)
                // Binary frames are decoded as UTF-8 and then parsed the same way as text frames.
                messageListener.onMessage(className, Gson().fromJson(bytes.utf8(), ReceiveMessage::class.java))
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                isConnect = false
                messageListener.onClose(className, "On closed connection: " + "$reason")
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
                isConnect = false
                // onClosing and onClosed both call onClose, so one normal shutdown can notify the
                // listener twice.
                messageListener.onClose(className, "On closing connection: " + "$reason")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                // response is null when no HTTP response was received; in that case the server's
                // status message is not logged.
                response?.let {
                    Log.i(className, "connect failed：" + it.message)
                }
                isConnect = false
                messageListener.onConnectFailed(className, "On failure connection: " + "${t.message ?: ""}")
                // This runs on OkHttp's callback thread, so the sleep inside reconnect blocks that
                // thread.
                reconnect()
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                Log.d(className, "On open connection: " + "$response")
                mWebSocket = webSocket
                // 101 is HTTP Switching Protocols, the only status that marks a successful
                // upgrade.
                isConnect = (response.code == 101)
                if (!isConnect) {
                    reconnect()
                    return
                }
                messageListener.onConnectSuccess(className, "On connection success!")
            }


        }
    }

    private fun reconnect() {
        // Example: connectNum values 0, 1 and 2 each pass this check, which allows three retries;
        // the next failure sees 3 and calls onRetryFailed.
        if (connectNum <= 2) {
            Log.i(className, "reconnecting, try $connectNum of 2")

            try {
                // Waits for the repository's interval before retrying; Thread.sleep reads that
                // value as milliseconds.
                Thread.sleep(globalDataRepository.timeToRefreshPaymentState)
                createSocket(messageListener, isEnrollment)
                // The increment runs right after createSocket returns, before the new attempt's
                // outcome is known, because the connection is asynchronous.
                connectNum++
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        } else {
            Log.i(className, "reconnect over 2,please check url or network")
            messageListener.onRetryFailed()
        }
    }

    private fun getHttpClientBuilder(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // 1 * 60 * 1000 ms is one minute, used here for the connect, write and read timeouts.
        builder.connectTimeout((1 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout((1 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout((1 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
        // Sends a ping every 25 seconds; if no pong comes back, OkHttp fails the socket and
        // onFailure runs.
        builder.pingInterval(25, TimeUnit.SECONDS)
        return builder.build()
    }

    private fun getHttpRequestBuilder(envType: EnvMode, isEnrollment: Boolean): Request {
        val builder: Request.Builder = Request.Builder()
        builder.url(getSocketUrl(envType, isEnrollment))
        return builder.build()
    }

    private fun getSocketUrl(envType: EnvMode, isEnrollment: Boolean): String {
        // true gives the /enrollment suffix and false gives /payment.
        var additionalPath: String = if (isEnrollment) "/enrollment" else "/payment"
        // A local payments.baseUrl stands for the socket's host too, so no run reaches the placeholder.
        val baseUri = System.getProperty("payments.baseUrl")?.replaceFirst("http", "ws")?.plus("ws") ?: when (envType) {
            EnvMode.staging -> "wss://staging.api.example/checkout-websocket-notification-ms/ws"
            EnvMode.develop -> "wss://dev.api.example/checkout-websocket-notification-ms/ws"
            EnvMode.sandbox -> "wss://sandbox.api.example/checkout-websocket-notification-ms/ws"
            EnvMode.production -> "wss://prod.api.example/checkout-websocket-notification-ms/ws"
            else -> ""
        }

        val baseUrlBuilder = Uri.parse(baseUri.plus(additionalPath))
            .buildUpon()
            .appendQueryParameter("public-api-key", apiKey)
            .appendQueryParameter("x-version", "1.11.3")
            .appendQueryParameter("x-platform", "android")

        return baseUrlBuilder.build().toString()
    }

}
