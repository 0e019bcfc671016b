/*
 * Models an incoming socket message, parsed by Gson into status and code.
 */
package com.valrenix.payments.network.socket

data class ReceiveMessage(val status: String, val code: String)
