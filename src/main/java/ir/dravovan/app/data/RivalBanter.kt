package ir.dravovan.app.data

/** Lines a rival can say, grouped by the kind of moment in a match. */
data class RivalBanter(
    val start: List<String>,
    val word: List<String>,
    val steal: List<String>,
    val power: List<String>,
    val win: List<String>,
    val lose: List<String>,
)
