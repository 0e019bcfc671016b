package com.valrenix.payments.network.socket

/**
 * What a SocketManager tells about its connection and the messages it receives.
 */
interface SocketMessageListener {
    fun onConnectSuccess(tag: String, message: String)
    fun onConnectFailed(tag: String, message: String)
    fun onClose(tag: String, message: String)
    fun onRetryFailed()
    fun onMessage(tag: String, message: ReceiveMessage?)
}
