package ir.dravovan.app.game

/**
 * A point on the board canvas, in the same units as the hex radius it was computed with.
 */
data class HexPoint(val x: Float, val y: Float)
