/*
 * Generates a board for every Persian and English puzzle with one fixed seed and checks the
 * board's title and cell count, that at most one word is left out, and that every placed word lies
 * on a valid hex path whose cell letters spell its normalised form. A second test asserts that one
 * seed always yields one board.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.PuzzlesEn
import ir.dravovan.app.data.PuzzlesFa
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BoardGeneratorTest {
    @Test
    fun everyPuzzleOfBothLanguagesLaysItsWordsOnValidHexPaths() {
        for ((lang, puzzles) in listOf(GameLang.FA to PuzzlesFa.PUZZLES, GameLang.EN to PuzzlesEn.PUZZLES)) {
            for (puzzle in puzzles) {
                // A fixed seed makes any failing puzzle reproducible by its id.
                val board = BoardGenerator.generateBoard(puzzle, lang, seed = 20261215L)
                assertEquals(puzzle.title, board.categoryTitle)
                assertEquals(HexGrid.GRID_SIZE, board.cells.size)
                // At most the last word is dropped when all seven can't be laid.
                assertTrue(puzzle.id, board.placedWords.size >= puzzle.words.size - 1)
                for (word in board.placedWords) {
                    assertTrue("${puzzle.id} ${word.display}", HexGrid.isValidPath(word.path))
                    // Joining the cell letters along the path must rebuild the word, so the
                    // generator has to write normalised letters into the cells in path order.
                    val spelled = word.path.joinToString("") { board.cells[it].letter }
                    assertEquals(PersianUtils.normalizeWord(word.display, lang), spelled)
                    // The stored normalised form must match both the cells and a fresh
                    // normalisation of the display text.
                    assertEquals(word.normalized, spelled)
                }
            }
        }
    }

    @Test
    fun oneSeedGivesOneBoard() {
        val puzzle = PuzzlesFa.PUZZLES[0]
        // Compared with equals, so this holds only if the board type compares by content.
        assertEquals(
            BoardGenerator.generateBoard(puzzle, GameLang.FA, 42L),
            BoardGenerator.generateBoard(puzzle, GameLang.FA, 42L),
        )
    }
}
