package com.fentavio.peltedor

import com.fentavio.peltedor.config.PeltedorConfig
import com.fentavio.peltedor.config.STRConfig

/**
 * What a stories view is started with: the token of the stories account ([peltedorId], sent as the
 * Authorization header) and its [config]. A blank token loads nothing.
 */
abstract class BaseInit(val peltedorId: String) {
    abstract val config: STRConfig
}

/** Starts the story bar (StoryPlayerHolder). */
class PeltedorInit @JvmOverloads constructor(
    peltedorId: String,
    override val config: PeltedorConfig = PeltedorConfig()
) : BaseInit(peltedorId)
