/*
 * Bundles one puzzle's category title, its lettered cells and the words placed on them.
 */
package ir.dravovan.app.data

data class HexBoard(
    val puzzleId: String,
    val categoryTitle: String,
    val cells: List<HexCell>,
    val placedWords: List<PlacedWord>,
)
