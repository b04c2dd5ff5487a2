package ir.dravovan.app.data

/** Result of submitting a word for one turn. */
data class SubmitResult(
    val ok: Boolean,
    val reason: String? = null,
    val kind: WordKind? = null,
    val playerSide: PlayerSide? = null,
    val word: String = "",
    val normalized: String = "",
    val points: Int = 0,
    val stolenCount: Int = 0,
    val newlyClaimed: Int = 0,
    val flippedIndices: List<Int> = emptyList(),
    val boardSwept: Boolean = false,
)
