/*
 * Describes a word on the board by its display and normalized forms, its path, and the side that
 * claimed it, which is null by default.
 */
package ir.dravovan.app.data

data class PlacedWord(
    val display: String,
    val normalized: String,
    val path: List<Int>,              // cell indices
    val claimedBy: PlayerSide? = null,
)
