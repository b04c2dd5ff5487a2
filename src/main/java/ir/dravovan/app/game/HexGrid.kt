/*
 * Converts between flat cell indices and (row, col) on a 5x5 hex grid, answers adjacency and
 * path-validity questions, and computes pixel geometry for drawing cells. Neighbour lists are
 * built once from row-parity offset tables and shared by getNeighbors, areAdjacent and
 * isValidPath. Cell centres use the same row parity, shifting odd rows half a step right, so drawn
 * adjacency matches the tables.
 */
package ir.dravovan.app.game

import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Pure-logic helpers for a pointy-top 5x5 hexagonal grid laid out in
 * "odd-r" offset coordinates with odd rows shifted to the right.
 */
object HexGrid {

    const val GRID_COLS = 5
    const val GRID_ROWS = 5
    const val GRID_SIZE = GRID_COLS * GRID_ROWS

    /**
     * Offsets are (row, col); e.g. index 12 (row 2, col 2) gets neighbours 6, 7, 11, 13, 16, 17.
     */
    private val EVEN_ROW_DELTAS = arrayOf(
        intArrayOf(-1, -1), intArrayOf(-1, 0),
        intArrayOf(0, -1), intArrayOf(0, 1),
        intArrayOf(1, -1), intArrayOf(1, 0)
    )
    /**
     * Odd rows take the same and next column for diagonals; e.g. index 7 (row 1, col 2) gets 2, 3,
     * 6, 8, 12, 13.
     */
    private val ODD_ROW_DELTAS = arrayOf(
        intArrayOf(-1, 0), intArrayOf(-1, 1),
        intArrayOf(0, -1), intArrayOf(0, 1),
        intArrayOf(1, 0), intArrayOf(1, 1)
    )
    // Pre-computed adjacency lists per cell so hot-path lookups during search are O(1).
    private val NEIGHBOR_TABLE: List<List<Int>> = (0 until GRID_SIZE).map { idx ->
        val (row, col) = indexToRowCol(idx)
        val deltas = if (row % 2 == 0) EVEN_ROW_DELTAS else ODD_ROW_DELTAS
        // Off-grid offsets map to -1 and are dropped, so edge cells have fewer than six
        // neighbours; corner 0 has only 1 and 5.
        deltas.mapNotNull { (dr, dc) -> rowColToIndex(row + dr, col + dc).takeIf { it != -1 } }
    }

    fun indexToRowCol(index: Int): Pair<Int, Int> = (index / GRID_COLS) to (index % GRID_COLS)

    fun rowColToIndex(row: Int, col: Int): Int {
        if (row !in 0 until GRID_ROWS || col !in 0 until GRID_COLS) return -1
        return row * GRID_COLS + col
    }

    fun getNeighbors(index: Int): List<Int> {
        // An out-of-range index yields no neighbours, so areAdjacent returns false instead of
        // throwing.
        if (index !in 0 until GRID_SIZE) return emptyList()
        return NEIGHBOR_TABLE[index]
    }

    fun areAdjacent(a: Int, b: Int): Boolean = getNeighbors(a).contains(b)

    fun isValidPath(indices: List<Int>): Boolean {
        if (indices.isEmpty()) return false
        val seen = HashSet<Int>(indices.size)
        for (i in indices.indices) {
            val idx = indices[i]
            // seen.add fails on a repeat, so a path never revisits a cell.
            if (idx !in 0 until GRID_SIZE || !seen.add(idx)) return false
            if (i > 0 && !areAdjacent(indices[i - 1], idx)) return false
        }
        return true
    }

    fun getHexCenter(index: Int, hexRadius: Float, gap: Float = 6f): HexPoint {
        val (row, col) = indexToRowCol(index)
        val sqrt3 = sqrt(3f)
        val stepX = hexRadius * sqrt3 + gap
        val stepY = hexRadius * 1.5f + gap * 0.88f
        val x = (col + if (row % 2 == 1) 0.5f else 0f) * stepX
        val y = row * stepY
        // Shifting by radius plus gap keeps cell 0's hexagon fully inside positive coordinates.
        return HexPoint(x + hexRadius + gap, y + hexRadius + gap)
    }

    fun getBoardDimensions(hexRadius: Float, gap: Float = 6f): Pair<Float, Float> {
        var maxX = 0f
        var maxY = 0f
        for (i in 0 until GRID_SIZE) {
            val c = getHexCenter(i, hexRadius, gap)
            if (c.x > maxX) maxX = c.x
            if (c.y > maxY) maxY = c.y
        }
        // The widest centre comes from an odd row because of its half-step shift.
        return (maxX + hexRadius + gap) to (maxY + hexRadius + gap)
    }

    /** Pointy-top hexagon vertices centered at (cx, cy). */
    fun getHexVertices(cx: Float, cy: Float, radius: Float): List<HexPoint> =
        (0 until 6).map { i ->
            val angleRad = Math.toRadians((60 * i - 30).toDouble())
            // Angles run -30 to 270 degrees, placing vertices straight above and below the centre.
            HexPoint(cos(angleRad).toFloat() * radius + cx, sin(angleRad).toFloat() * radius + cy)
        }
}
