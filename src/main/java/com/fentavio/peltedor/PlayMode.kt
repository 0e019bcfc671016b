package com.fentavio.peltedor

/** How an opened story plays: every group from the chosen one, only the chosen group, or only the chosen story. */
enum class PlayMode { Default, StoryGroup, Story }
