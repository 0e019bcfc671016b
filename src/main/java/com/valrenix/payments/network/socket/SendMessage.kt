/*
 * Models an outgoing socket message that Gson turns into a JSON object with one code key.
 */
package com.valrenix.payments.network.socket

data class SendMessage(val code: String)
