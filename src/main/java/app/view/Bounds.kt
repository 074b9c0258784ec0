/*
 * Holds four integer edges: left, top, right and bottom.
 */
package app.view

class Bounds(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)
