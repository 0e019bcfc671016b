package com.fentavio.peltedor

/** Where the data a view shows came from: the local copy of the last answer or the server. */
enum class PeltedorDataSource(val value: String) {
    Local("local"),
    Remote("remote")
}
