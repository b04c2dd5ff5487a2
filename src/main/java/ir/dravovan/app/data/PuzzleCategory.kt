/*
 * A themed word list identified by an id and carrying a title string.
 */
package ir.dravovan.app.data

data class PuzzleCategory(
    val id: String,
    val title: String,
    val words: List<String>,
)
