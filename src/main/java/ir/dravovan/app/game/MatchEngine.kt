/*
 * Runs one word-claiming match on a hex board of letter cells, tracking board state, per-player
 * stats and timing, and turning player actions into points and tile ownership. The caller drives
 * time through tick, which counts down the clock, expires hints and, in LOCAL_2P, hands the turn
 * over until maxTurns. Every action first passes canAct, which rejects all input once the match is
 * finished. submitPath and usePower replace board with a copy holding new cell and word lists, and
 * submitPath loads the next puzzle once every theme word is claimed. getMatchSummary combines the
 * stored stats with current territory to pick a winner and rewards.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.CompletedBoardRecord
import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.HexBoard
import ir.dravovan.app.data.HintState
import ir.dravovan.app.data.MatchSummary
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.PlayerStats
import ir.dravovan.app.data.PowerResult
import ir.dravovan.app.data.PowerType
import ir.dravovan.app.data.PuzzleCategory
import ir.dravovan.app.data.SubmitResult
import ir.dravovan.app.data.TerritoryStats
import ir.dravovan.app.data.WordKind
import kotlin.math.round

/**
 * puzzles must be non-empty, because the init block loads the first board by taking the cursor
 * modulo puzzles.size.
 */
class MatchEngine(
    val mode: GameMode,
    val lang: GameLang,
    private val puzzles: List<PuzzleCategory>,
    bonusWords: List<String> = emptyList(),
    /** Seed for deterministic board generation. Defaults to [System.currentTimeMillis]. */
    private val seed: Long = System.currentTimeMillis(),
    /** Total match duration in milliseconds. Defaults to 120_000 ms. */
    private val durationMs: Long = 120_000,
    /** Per-turn duration in milliseconds for [GameMode.LOCAL_2P]. Defaults to 20_000 ms. */
    private val turnDurationMs: Long = 20_000,
    /** Maximum number of turns in [GameMode.LOCAL_2P] mode. Defaults to 8. */
    private val maxTurns: Int = 8,
    /** Starting tick reference, used to compute delta-time between ticks. */
    now: Long = System.currentTimeMillis()
) {
    /**
     * Assigned during construction by loadNextBoard, so it is always initialised for callers, and
     * only the engine replaces it.
     */
    lateinit var board: HexBoard
        private set

    /**
     * Set only by tick when the clock or the turn limit runs out; after that canAct returns false
     * for both sides.
     */
    var finished: Boolean = false
        private set

    /**
     * Set by the HINT power, cleared by tick once expiresAt is reached, and dropped whenever a new
     * board loads.
     */
    var hintState: HintState? = null
        private set

    /** Number of boards consumed so far; also used as a cursor into [puzzles]. */
    private var puzzleCursor: Int = 0

    // Normalised bonus word set (computed once at construction)
    private val bonusSet: Set<String> = bonusWords
        .map { PersianUtils.normalizeWord(it, lang) }
        .filter { it.isNotEmpty() }
        .toSet()

    // Bonus words already found during this match (avoid re-scoring)
    private val foundBonusSet = HashSet<String>()

    /** Completed boards in match order (appended by [loadNextBoard] when a board is replaced). */
    val boardHistory = ArrayList<CompletedBoardRecord>()

    // Per-player stats
    private var p1Stats = PlayerStats()
    /**
     * Stats are replaced as whole values through updatePlayerStats rather than edited in place.
     */
    private var p2Stats = PlayerStats()

    /**
     * Any side other than P1 reads P2's stats.
     */
    fun getPlayerStats(side: PlayerSide) =
        if (side == PlayerSide.P1) p1Stats else p2Stats

    /**
     * transform receives the current stats and its result replaces them, so callers change only
     * the fields they copy.
     */
    private fun updatePlayerStats(side: PlayerSide, transform: (PlayerStats) -> PlayerStats) {
        if (side == PlayerSide.P1) p1Stats = transform(p1Stats)
        else p2Stats = transform(p2Stats)
    }

    // Timing
    var activeTurn: PlayerSide = PlayerSide.P1
        private set
    /**
     * Counts LOCAL_2P turns from 1; with the defaults the match runs 8 turns of 20 s each.
     */
    var turnNumber: Int = 1
        private set
    /**
     * Starts at the constructor's now, so the first tick measures time elapsed since construction.
     */
    private var lastTickAt: Long = now
    // timeLeftMs is updated by tick().
    // For LOCAL_2P:   starts at turnDurationMs for P1's first turn.
    // Other modes:    starts at durationMs.
    var timeLeftMs: Long = if (mode == GameMode.LOCAL_2P) turnDurationMs else durationMs
        private set

    init {
        // Loading here makes board usable as soon as the engine exists.
        loadNextBoard()
    }

    private fun loadNextBoard() {
        // The first call has no board to archive; later calls store the finished board's title and
        // words before replacing it.
        if (::board.isInitialized) {
            boardHistory += CompletedBoardRecord(board.categoryTitle, board.placedWords.toList())
        }
        // The cursor wraps, so with 3 puzzles the fourth board reuses puzzle 0 (3 % 3 = 0) but
        // gets its own seed.
        val puzzle = puzzles[puzzleCursor % puzzles.size]
        // Each board uses a different seed derived from the base seed + cursor index
        val boardSeed = seed + puzzleCursor * 31337L
        // With base seed 1000 and cursor 2 the board seed is 1000 + 2 * 31337 = 63674, so a fixed
        // base seed yields the same sequence of board seeds.
        board = BoardGenerator.generateBoard(puzzle, lang, boardSeed)
        // The hint is dropped because its indices point into the board just replaced.
        puzzleCursor++
        hintState = null
    }

    /**
     * Advances internal game state by the elapsed time since the last call.
     * Must be called once per frame or on a regular timer.
     *
     * @return [TickResult] describing any state changes that occurred.
     */
    fun tick(now: Long = System.currentTimeMillis()): TickResult {
        // Once finished, every tick reports a timeout without touching the clock.
        if (finished) return TickResult(timedOut = true, turnChanged = false)

        // Clamped so a clock that moves backwards never adds time.
        val dt = (now - lastTickAt).coerceAtLeast(0L)
        lastTickAt = now
        timeLeftMs = (timeLeftMs - dt).coerceAtLeast(0L)
        // A hint expires when now reaches expiresAt exactly.
        hintState = hintState?.let { if (now >= it.expiresAt) null else it }

        return when (mode) {
            GameMode.LOCAL_2P -> {
                // Any elapsed time beyond the remaining turn time is discarded; the next turn
                // starts at a full turnDurationMs.
                if (timeLeftMs <= 0L) {
                    // With maxTurns 8, turns 1 to 7 hand over on timeout and the timeout of turn 8
                    // ends the match.
                    if (turnNumber >= maxTurns) {
                        finished = true
                        return TickResult(timedOut = true, turnChanged = false)
                    } else {
                        turnNumber += 1
                        activeTurn = if (activeTurn == PlayerSide.P1) PlayerSide.P2 else PlayerSide.P1
                        timeLeftMs = turnDurationMs
                        return TickResult(timedOut = false, turnChanged = true)
                    }
                }
                TickResult(timedOut = false, turnChanged = false)
            }
            else -> {
                // Non-LOCAL_2P modes share one clock of durationMs, and both players act at once
                // until it hits zero.
                if (timeLeftMs <= 0) {
                    finished = true
                    TickResult(timedOut = true, turnChanged = false)
                } else {
                    TickResult(timedOut = false, turnChanged = false)
                }
            }
        }
    }

    /** Returns the word string for the given path, or an empty string if the path is invalid. */
    fun wordFromPath(indices: List<Int>): String {
        if (!HexGrid.isValidPath(indices)) return ""
        // Letters join in path order, so the same cells walked in reverse form the reversed word.
        return indices.joinToString("") { board.cells[it].letter }
    }

    /**
     * Returns true if [side] is allowed to act right now.
     * In [GameMode.LOCAL_2P] only the player whose turn it is may act.
     * In other modes both players may always act.
     */
    fun canAct(side: PlayerSide): Boolean {
        // A finished match blocks both sides in every mode.
        if (finished) return false
        return when (mode) {
            GameMode.LOCAL_2P -> activeTurn == side
            else -> true
        }
    }

    /**
     * Checks run in order: turn, path shape, unclaimed theme word, unfound bonus word; only a
     * match reaches the ownership and scoring steps.
     */
    fun submitPath(side: PlayerSide, indices: List<Int>, now: Long = System.currentTimeMillis()): SubmitResult {
        if (!canAct(side)) {
            return SubmitResult(ok = false, reason = "not-turn")
        }

        // Paths under two cells fail even if otherwise valid; this failure resets the streak,
        // while a not-turn rejection does not.
        if (!HexGrid.isValidPath(indices) || indices.size < 2) {
            updatePlayerStats(side) { it.copy(streak = 0) }
            return SubmitResult(ok = false, reason = "invalid-path")
        }

        val formedRaw = wordFromPath(indices)
        // All matching uses the normalized form, so the raw letters only feed normalization.
        val normalized = PersianUtils.normalizeWord(formedRaw, lang)
        val opponent = if (side == PlayerSide.P1) PlayerSide.P2 else PlayerSide.P1

        // ── Theme-word match ──────────────────────────────────────────────────
        val themeIdx = board.placedWords.indexOfFirst { it.claimedBy == null && it.normalized == normalized }
        // Only the first unclaimed placed word with this normalized form is claimed; a duplicate
        // placement stays open for a later submission.
        val newPlaced = board.placedWords.toMutableList()
        val source: WordKind
        val displayWord: String

        if (themeIdx != -1) {
            source = WordKind.THEME
            val placed = newPlaced[themeIdx]
            displayWord = placed.display
            newPlaced[themeIdx] = placed.copy(claimedBy = side)
        } else {
            // ── Bonus-word match ──────────────────────────────────────────────
            if (bonusSet.contains(normalized) && !foundBonusSet.contains(normalized)) {
                // foundBonusSet is shared by both sides and never cleared on new boards, so each
                // bonus word scores once per match; its display word is the normalized form.
                source = WordKind.BONUS
                foundBonusSet.add(normalized)
                displayWord = normalized
            } else {
                // Unknown or already-found word
                updatePlayerStats(side) { it.copy(streak = 0) }
                // Only the current board's claimed words and found bonus words count as already
                // claimed; either failure still resets the streak.
                val alreadyClaimed = board.placedWords.any { it.claimedBy != null && it.normalized == normalized }
                    || foundBonusSet.contains(normalized)
                return SubmitResult(
                    ok = false,
                    reason = if (alreadyClaimed) "already-claimed" else "unknown-word",
                    word = normalized
                )
            }
        }

        // Apply tile ownership changes
        val newCells = board.cells.toMutableList()
        var stolenTiles = 0
        var addedTiles = 0
        val claimedTileIndices = ArrayList<Int>(indices.size)

        // Empty cells are taken and unshielded opponent cells are stolen; the side's own cells and
        // shielded opponent cells stay unchanged but still form the word.
        for (index in indices) {
            val cell = newCells[index]
            // A shield whose shieldedUntil equals now no longer protects.
            val shielded = cell.owner == opponent && cell.shieldedUntil > now
            when {
                cell.owner == null -> {
                    newCells[index] = cell.copy(owner = side)
                    addedTiles++
                    claimedTileIndices.add(index)
                }
                cell.owner == opponent && !shielded -> {
                    // The shield value is reset so the previous owner's protection does not carry
                    // over to the stolen tile.
                    newCells[index] = cell.copy(owner = side, shieldedUntil = 0L)
                    stolenTiles++
                    claimedTileIndices.add(index)
                }
            }
        }

        // Commit board changes
        board = board.copy(cells = newCells, placedWords = newPlaced)

        // Score update
        val s = getPlayerStats(side)
        val newStreak = s.streak + 1
        // Length is the normalized string's length: a 5-letter theme word scores 20 + 75 = 95; as
        // the third success in a row stealing 2 tiles it gets 95 + 20 + 10 = 125, or 165 if it
        // clears the board.
        val base = if (source == WordKind.THEME) 20 + normalized.length * 15 else normalized.length * 8
        val steal = stolenTiles * 10
        val streakBonus = if (newStreak >= 3) 10 else 0
        val pts = base + steal + streakBonus
        val boardCleared = newPlaced.all { it.claimedBy != null }
        val clearBonus = if (boardCleared) 40 else 0
        val finalPts = pts + clearBonus

        // Cubes are capped at 6: a theme word adds 2, a bonus word 1.
        updatePlayerStats(side) {
            it.copy(
                score = it.score + finalPts,
                cubes = minOf(6, it.cubes + if (source == WordKind.THEME) 2 else 1),
                wordsFound = it.wordsFound + if (source == WordKind.THEME) 1 else 0,
                bonusFound = it.bonusFound + if (source == WordKind.BONUS) 1 else 0,
                steals = it.steals + stolenTiles,
                streak = newStreak,
                maxStreak = maxOf(it.maxStreak, newStreak)
            )
        }

        // The new board loads after scoring, so flippedIndices in the result refer to the board
        // just archived.
        if (boardCleared) loadNextBoard()

        return SubmitResult(
            ok = true,
            kind = source,
            playerSide = side,
            word = displayWord,
            normalized = normalized,
            points = finalPts,
            stolenCount = stolenTiles,
            newlyClaimed = addedTiles,
            flippedIndices = claimedTileIndices,
            boardSwept = boardCleared
        )
    }

    /**
     * The cost is checked up front but deducted only when the power succeeds; every failure leaves
     * cubes unchanged.
     */
    fun usePower(side: PlayerSide, powerType: PowerType, now: Long = System.currentTimeMillis()): PowerResult {
        if (!canAct(side)) {
            return PowerResult(ok = false, reason = "not-turn")
        }

        val stats = getPlayerStats(side)
        if (stats.cubes < powerType.cost) {
            return PowerResult(ok = false, reason = "not-enough-cubes")
        }

        return when (powerType) {
            PowerType.SHIELD -> {
                val ownTiles = board.cells.filter { it.owner == side }.map { it.index }
                if (ownTiles.isEmpty()) {
                    PowerResult(ok = false, reason = "no-owned-tiles")
                } else {
                    // Every tile of this side, including ones already shielded, gets the new
                    // expiry, overwriting any earlier value.
                    val expiresAt = now + powerType.durationMs
                    val newCells = board.cells.map { cell ->
                        if (cell.owner == side) cell.copy(shieldedUntil = expiresAt) else cell
                    }
                    board = board.copy(cells = newCells)
                    updatePlayerStats(side) { it.copy(cubes = it.cubes - powerType.cost) }
                    PowerResult(ok = true, powerType = powerType, affectedIndices = ownTiles, until = expiresAt)
                }
            }
            PowerType.STEAM -> {
                val expiresAt = now + powerType.durationMs
                // Pick 5 random tile indices from the board
                val rng = SeededRng(now + stats.score * 17L)
                val allIndices = (0 until HexGrid.GRID_SIZE).toMutableList()
                rng.shuffle(allIndices)
                val steamedIndices = allIndices.take(5)
                val steamed = steamedIndices.toSet()
                val newCells = board.cells.map { cell ->
                    if (cell.index in steamed) cell.copy(steamedUntil = expiresAt) else cell
                }
                board = board.copy(cells = newCells)
                updatePlayerStats(side) { it.copy(cubes = it.cubes - powerType.cost) }
                PowerResult(ok = true, powerType = powerType, affectedIndices = steamedIndices, until = expiresAt)
            }
            PowerType.HINT -> {
                // Picks the first unclaimed word in placement order and reveals its display text
                // and the first two cells of its path.
                val nextWord = board.placedWords.firstOrNull { it.claimedBy == null }
                if (nextWord == null) {
                    PowerResult(ok = false, reason = "no-words-left")
                } else {
                    val hintIndices = nextWord.path.take(2)
                    val expiresAt = now + powerType.durationMs
                    hintState = HintState(indices = hintIndices, word = nextWord.display, expiresAt = expiresAt)
                    updatePlayerStats(side) { it.copy(cubes = it.cubes - powerType.cost) }
                    PowerResult(ok = true, powerType = powerType, affectedIndices = hintIndices, until = expiresAt)
                }
            }
        }
    }

    /**
     * Percentages round separately, ties to even, so p1Pct and p2Pct need not add up with neutral
     * to 100; 10 cells of 37 gives 27.03, rounded to 27.
     */
    fun getTerritoryStats(): TerritoryStats {
        val p1 = board.cells.count { it.owner == PlayerSide.P1 }
        val p2 = board.cells.count { it.owner == PlayerSide.P2 }
        val neutral = board.cells.count { it.owner == null }
        return TerritoryStats(
            p1 = p1, p2 = p2, neutral = neutral,
            p1Pct = round(p1 * 100f / HexGrid.GRID_SIZE).toInt(),
            p2Pct = round(p2 * 100f / HexGrid.GRID_SIZE).toInt(),
        )
    }

    fun getMatchSummary(): MatchSummary {
        val territory = getTerritoryStats()
        // Territory adds 5 points per owned tile on the current board only; tiles on archived
        // boards no longer count.
        val p1Total = p1Stats.score + territory.p1 * 5
        val p2Total = p2Stats.score + territory.p2 * 5
        val winner = when {
            p1Total > p2Total -> PlayerSide.P1
            p2Total > p1Total -> PlayerSide.P2
            else -> null
        }
        // The current board is always appended, even right after a sweep when none of its words
        // are claimed yet.
        val allBoards = boardHistory + CompletedBoardRecord(board.categoryTitle, board.placedWords.toList())
        return MatchSummary(
            winner = winner,
            p1Final = p1Total,
            p2Final = p2Total,
            territory = territory,
            p1Stats = p1Stats,
            p2Stats = p2Stats,
            allBoards = allBoards,
            coinsEarned = when {
                // Rewards follow P1's result: a win pays 50 plus 2 per P1 tile, a draw 30, a loss
                // 20; XP is 40 for a P1 win, else 20.
                winner == null -> 30
                winner == PlayerSide.P1 -> 50 + territory.p1 * 2
                else -> 20
            },
            xpEarned = if (winner == PlayerSide.P1) 40 else 20,
        )
    }
}
