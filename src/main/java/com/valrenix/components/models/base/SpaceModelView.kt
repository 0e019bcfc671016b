package com.valrenix.components.models.base

data class SpaceModelView(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)

/**
 * Creates a SpaceModelView with the same value for all sides.
 */
fun spaceAll(space: Int = 0): SpaceModelView {
    return SpaceModelView(space, space, space, space)
}

/**
 * Creates a SpaceModelView with symmetric values for horizontal and vertical spaces.
 */
fun spaceSymmetric(vertical: Int = 0, horizontal: Int = 0): SpaceModelView {
    // Parameters are vertical then horizontal, but fields are left, top, right, bottom;
    // spaceSymmetric(4, 8) gives (8, 4, 8, 4).
    return SpaceModelView(horizontal, vertical, horizontal, vertical)
}

/**
 * Creates a SpaceModelView with only specific sides defined, others default to 0.
 */
fun spaceOnly(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): SpaceModelView {
    return SpaceModelView(left, top, right, bottom)
}

/**
 * Creates an empty SpaceModelView with all values set to 0.
 */
fun spaceEmpty(): SpaceModelView {
    // Equivalent to spaceAll() with its default.
    return SpaceModelView(0, 0, 0, 0)
}
