package ir.dravovan.app.data

/** Territory breakdown: tile counts and percentages per player. */
data class TerritoryStats(val p1: Int, val p2: Int, val neutral: Int, val p1Pct: Int, val p2Pct: Int)
