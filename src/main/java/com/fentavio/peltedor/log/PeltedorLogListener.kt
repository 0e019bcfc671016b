package com.fentavio.peltedor.log

/** Receives each line that [app.peltedor.core.PeltedorLogger] logs at or above its level. */
interface PeltedorLogListener {
    fun onSTRLogReceived(log: String)
}
