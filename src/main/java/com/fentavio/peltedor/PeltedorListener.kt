package com.fentavio.peltedor

import app.peltedor.tasks.StoryPlayerHolder

/** What the story bar tells the host. */
interface PeltedorListener {
    fun peltedorLoaded(peltedorView: StoryPlayerHolder, daldeLiaList: List<DaldeLia>, dataSource: PeltedorDataSource)

    fun peltedorLoadFailed(peltedorView: StoryPlayerHolder, errorMessage: String)
}
