/*
 * Gives SocketMessageListener default behaviour. Connect failures and closes are logged under the
 * tag, and success and retry exhaustion do nothing. onMessage drops null messages and passes the
 * rest to the one abstract method, onMessageReceived.
 */
package com.valrenix.payments.network.socket

import android.util.Log

abstract class SocketMessageListenerAdapter : SocketMessageListener {
    override fun onConnectSuccess(tag: String, message: String){}

    override fun onConnectFailed(tag: String, message: String) {
        Log.i(tag, "$message")
    }

    override fun onClose(tag: String, message: String) {
        Log.i(tag, "$message")
    }

    override fun onRetryFailed() {}

    override fun onMessage(tag: String, message: ReceiveMessage?) {
        if (message == null) return
        onMessageReceived(tag, message)
    }

    abstract fun onMessageReceived(tag: String, message: ReceiveMessage)
}
