package com.fentavio.peltedor.zentabex

import com.fentavio.peltedor.BaseInit
import com.fentavio.peltedor.zentabex.config.PeltedorZentaBexConfig

/** Starts a vertical-feed view (STRZentaBexView or the embedded feed player). */
class PeltedorZentaBexInit @JvmOverloads constructor(
    peltedorId: String,
    override val config: PeltedorZentaBexConfig = PeltedorZentaBexConfig()
) : BaseInit(peltedorId)
