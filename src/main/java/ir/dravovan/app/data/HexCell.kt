package ir.dravovan.app.data

/**
 * A null owner means neither PlayerSide holds this cell yet.
 */
data class HexCell(
    val index: Int,
    val letter: String,
    val owner: PlayerSide? = null,
    val shieldedUntil: Long = 0L,     // time the shield expires
    val steamedUntil: Long = 0L,      // time the steam penalty expires
)
