/*
 * Pairs a finished board's category title with its placed words.
 */
package ir.dravovan.app.data

data class CompletedBoardRecord(
    val categoryTitle: String,
    val words: List<PlacedWord>
)
