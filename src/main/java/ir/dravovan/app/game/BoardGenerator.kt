package ir.dravovan.app.game

import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.HexBoard
import ir.dravovan.app.data.HexCell
import ir.dravovan.app.data.PlacedWord
import ir.dravovan.app.data.PuzzleCategory

/**
 * Builds a [HexBoard] for a puzzle by laying every target word onto the 5x5
 * grid along adjacency paths and filling the unused cells with distractor
 * letters.
 *
 * The generator runs a recursive, constraint-based solver ([attemptPlacement])
 * that backtracks when a word cannot be placed.
 */
object BoardGenerator {

    private val FILLER_LETTERS_FA =
        listOf("ا", "ر", "ن", "ی", "م", "ت", "س", "د", "ب", "ل", "ه", "و", "ک", "ش", "ز", "گ", "پ", "ج", "ف", "ق", "خ", "چ")
    private val FILLER_LETTERS_EN =
        listOf("E", "A", "R", "T", "O", "I", "N", "S", "L", "C", "D", "U", "M", "P", "G", "B", "H", "Y", "F", "K")

    private data class Candidate(val path: List<Int>, val overlapScore: Int)
    private data class WordEntry(val display: String, val normalized: String, val letters: List<String>)
    private data class Solution(val letters: Array<String?>, val placedPaths: List<List<Int>>)

    fun generateBoard(
        puzzle: PuzzleCategory,
        lang: GameLang = GameLang.FA,
        seed: Long = System.currentTimeMillis()
    ): HexBoard {
        var entries = puzzle.words.map { raw ->
            val normalized = PersianUtils.normalizeWord(raw, lang)
            WordEntry(raw, normalized, PersianUtils.splitLetters(normalized, lang))
        }

        // Try to lay every word down. Retry with different seeds; if that still
        // fails, drop the last word and try again so the puzzle is still
        // playable instead of crashing.
        var solution: Solution? = null
        attempts@ for (attempt in 0 until 40) {
            // Each retry uses a distinct seed spaced 7919 apart, so the whole generation is
            // reproducible for a given `seed`.
            val rng = SeededRng(seed + attempt.toLong() * 7919L)
            solution = attemptPlacement(entries, rng)
            if (solution != null) break@attempts
        }
        // A word is dropped only when more than 4 remain. The last word in puzzle order goes, not
        // the shortest.
        if (solution == null && entries.size > 4) {
            val reduced = entries.dropLast(1)
            fallback@ for (attempt in 0 until 20) {
                // 100_003 is not a multiple of 7919, so these seeds never repeat any seed from the
                // first 40 tries.
                val rng = SeededRng(seed + 100_003L + attempt.toLong() * 7919L)
                val s = attemptPlacement(reduced, rng, stepBudget = 20_000)
                if (s != null) {
                    solution = s
                    // `entries` must match `reduced` so that `placedPaths[idx]` below lines up
                    // with the same word.
                    entries = reduced
                    break@fallback
                }
            }
        }
        if (solution == null) error("Failed to generate hex board for puzzle '${puzzle.id}'")

        val pool = if (lang == GameLang.EN) FILLER_LETTERS_EN else FILLER_LETTERS_FA
        val rng = SeededRng(seed + 991L)
        // Null cells are covered by no word and get a seeded random filler letter.
        val letters = solution.letters.mapIndexed { idx, l -> HexCell(idx, l ?: pool[rng.nextInt(pool.size)]) }
        val placedWords = entries.mapIndexed { idx, e ->
            PlacedWord(e.display, e.normalized, solution.placedPaths[idx])
        }
        return HexBoard(puzzle.id, puzzle.title, letters, placedWords)
    }

    /**
     * Backtracking solver: places the words one by one along paths found by a
     * depth-first search, and when the remaining words cannot be placed it
     * undoes the current placement and tries the next candidate path.
     */
    private fun attemptPlacement(entries: List<WordEntry>, rng: SeededRng, stepBudget: Int = 18000): Solution? {
        val board = arrayOfNulls<String>(HexGrid.GRID_SIZE)
        // Indexed by entry position, not by solve order, so paths line up with `entries`.
        val placed = MutableList(entries.size) { emptyList<Int>() }
        var steps = 0

        fun findCandidates(word: List<String>): List<Candidate> {
            val cands = ArrayList<Candidate>(28)

            fun dfs(path: MutableList<Int>, pos: Int, overlap: Int) {
                // Caps the search at 28 candidates per word. `steps` is shared by every search in
                // this attempt, so `stepBudget` bounds the whole solve, not each word.
                if (cands.size >= 28 || steps > stepBudget) return
                steps++
                if (pos == word.size) {
                    cands.add(Candidate(path.toList(), overlap))
                    return
                }
                val target = word[pos]
                // Try occupied cells whose letter already matches first, then empty ones.
                val neighbors = (if (pos == 0) {
                    rng.shuffle((0 until HexGrid.GRID_SIZE).toMutableList())
                } else {
                    rng.shuffle(HexGrid.getNeighbors(path[pos - 1]).toMutableList())
                }).sortedBy { if (board[it] == target) 0 else if (board[it] == null) 1 else 2 }
                var i = 0
                while (i < neighbors.size) {
                    val nb = neighbors[i]
                    if (nb in path) { i++; continue }
                    val occupant = board[nb]
                    if (occupant != null && occupant != target) { i++; continue }
                    val addsOverlap = if (occupant == target) 1 else 0
                    path.add(nb)
                    dfs(path, pos + 1, overlap + addsOverlap)
                    path.removeAt(path.size - 1)
                    // Bail once we have enough candidates to choose from.
                    if (cands.size >= 28 || steps > stepBudget) return
                    i++
                }
            }

            dfs(ArrayList(word.size), 0, 0)
            if (cands.size > 1) {
                // Tiers are ranked 1–2 overlaps first, more than 2 next, none last. The sort is
                // stable, so the DFS order is kept within each tier.
                cands.sortByDescending { c -> when { c.overlapScore in 1..2 -> 3; c.overlapScore > 2 -> 2; else -> 0 } }
            }
            return cands
        }

        fun solve(order: List<Int>, pos: Int): Boolean {
            // Once the budget is spent, every level returns false and the attempt yields null.
            if (steps > stepBudget) return false
            if (pos == order.size) return true
            val idx = order[pos]
            val candidates = findCandidates(entries[idx].letters)
            for (c in candidates) {
                val written = ArrayList<Int>(c.path.size)
                var i = 0
                while (i < c.path.size) {
                    val cell = c.path[i]
                    // Only cells that were empty are written and recorded. The undo below then
                    // clears just those, and letters shared with earlier words stay.
                    if (board[cell] == null) {
                        board[cell] = entries[idx].letters[i]
                        written.add(cell)
                    }
                    i++
                }
                placed[idx] = c.path
                if (solve(order, pos + 1)) return true
                // Undo and try the next candidate.
                for (cell in written) board[cell] = null
                placed[idx] = emptyList()
            }
            return false
        }

        // Longest words first.
        val order = entries.indices.sortedByDescending { entries[it].letters.size }
        return if (solve(order, 0)) Solution(board, placed) else null
    }
}
