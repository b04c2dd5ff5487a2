/*
 * Exercises the English MatchEngine with fixed seeds and explicit times in place of a clock. The
 * tests cover submitted words and their scores, refusal reasons, stealing and shields, streaks,
 * swept boards, powers and their cube costs, hint expiry, two-player turn timing, the solo
 * timeout, and the end-of-match summary. Every test builds a new engine, so no state carries
 * between them. plainPair finds two adjacent hexes that spell no theme word, which the tests use
 * as a miss or as a bonus word.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.PlayerSide.P1
import ir.dravovan.app.data.PlayerSide.P2
import ir.dravovan.app.data.PowerType
import ir.dravovan.app.data.PuzzlesEn
import ir.dravovan.app.data.WordKind
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MatchEngineTest {
    /**
     * Defaults to a solo match with no bonus words and seed 7, so every call with the same
     * arguments gets the same board.
     */
    private fun engine(mode: GameMode = GameMode.SOLO, bonus: List<String> = emptyList(), seed: Long = 7L) =
        MatchEngine(mode, GameLang.EN, PuzzlesEn.PUZZLES, bonus, seed = seed, now = 0L)

    /** Two adjacent cells whose letters form no theme word. */
    private fun plainPair(e: MatchEngine): List<Int> =
        (0 until HexGrid.GRID_SIZE).flatMap { a -> HexGrid.getNeighbors(a).map { listOf(a, it) } }
            .first { p -> e.board.placedWords.none { it.normalized == e.wordFromPath(p) } }

    @Test
    fun themeWordClaimsItsTilesScoresAndAddsCubes() {
        val e = engine()
        val word = e.board.placedWords[0]
        val r = e.submitPath(P1, word.path, 0L)
        assertTrue(r.ok)
        assertEquals(WordKind.THEME, r.kind)
        assertEquals(word.path.size, r.newlyClaimed)
        // A theme word scores 20 plus 15 per letter; a 5-letter word gives 20 + 75 = 95.
        assertEquals(20 + word.normalized.length * 15, r.points)
        // From a fresh start, one theme word leaves P1 holding 4 cubes.
        assertEquals(4, e.getPlayerStats(P1).cubes)
        assertTrue(word.path.all { e.board.cells[it].owner == P1 })
        assertEquals(P1, e.board.placedWords[0].claimedBy)
    }

    @Test
    fun claimedUnknownAndBrokenWordsAreRefusedWithTheirReasons() {
        val e = engine()
        val word = e.board.placedWords[0]
        e.submitPath(P1, word.path, 0L)
        assertEquals("already-claimed", e.submitPath(P2, word.path, 0L).reason)
        assertEquals("unknown-word", e.submitPath(P1, plainPair(e), 0L).reason)
        // Cells 0 and 24 are expected not to be neighbours, so the path is broken before any word
        // is looked up.
        assertEquals("invalid-path", e.submitPath(P1, listOf(0, 24), 0L).reason)
        // P2's refused attempt on the claimed word leaves P2's score at zero.
        assertEquals(0, e.getPlayerStats(P2).score)
    }

    @Test
    fun bonusWordScoresOnce() {
        val plain = engine()
        val pair = plainPair(plain)
        // The same seed rebuilds the same board, so the pair spells the same letters here; the
        // bonus entry is lower-case, so the match relies on normalisation.
        val e = engine(bonus = listOf(plain.wordFromPath(pair).lowercase()))
        val first = e.submitPath(P1, pair, 0L)
        assertEquals(WordKind.BONUS, first.kind)
        // A bonus word scores 8 per letter: 2 letters give 16.
        assertEquals(2 * 8, first.points)
        assertEquals(3, e.getPlayerStats(P1).cubes)
        // A different player is refused too, so a bonus word counts once per match, not once per
        // player.
        val again = e.submitPath(P2, pair, 0L)
        assertFalse(again.ok)
        assertEquals("already-claimed", again.reason)
    }

    @Test
    fun opponentTilesAreStolenUnlessShielded() {
        // A seed whose board has two words sharing a cell.
        val (seed, a, b) = (1L..50L).firstNotNullOf { seed ->
            val words = engine(seed = seed).board.placedWords
            words.indices.flatMap { i -> words.indices.map { i to it } }
                .firstOrNull { (i, j) -> i != j && words[i].path.any { it in words[j].path } }
                ?.let { Triple(seed, words[it.first], words[it.second]) }
        }
        val shared = a.path.filter { it in b.path }

        val open = engine(seed = seed)
        open.submitPath(P1, a.path, 0L)
        val steal = open.submitPath(P2, b.path, 1_000L)
        // Every shared cell P1 owned moves to P2, and the count equals the number of shared cells.
        assertEquals(shared.size, steal.stolenCount)
        assertTrue(shared.all { open.board.cells[it].owner == P2 })

        val guarded = engine(seed = seed)
        guarded.submitPath(P1, a.path, 0L)
        // The shield is accepted because P1 already owns tiles, and it is raised at 500 ms, before
        // P2's word at 1 000 ms.
        assertTrue(guarded.usePower(P1, PowerType.SHIELD, 500L).ok)
        assertEquals(0, guarded.submitPath(P2, b.path, 1_000L).stolenCount)
        assertTrue(shared.all { guarded.board.cells[it].owner == P1 })
    }

    @Test
    fun aThirdWordInARowEarnsTheStreakBonusAndAMissBreaksIt() {
        val e = engine()
        val words = e.board.placedWords.take(3)
        e.submitPath(P1, words[0].path, 0L)
        e.submitPath(P1, words[1].path, 0L)
        val third = e.submitPath(P1, words[2].path, 0L)
        val stolen = third.stolenCount * 10
        // The third word adds 10 per stolen tile and a 10-point streak bonus; a 4-letter word with
        // one steal scores 20 + 60 + 10 + 10 = 100.
        assertEquals(20 + words[2].normalized.length * 15 + stolen + 10, third.points)
        // A miss resets the current streak, while maxStreak keeps the best run of 3.
        e.submitPath(P1, plainPair(e), 0L)
        assertEquals(0, e.getPlayerStats(P1).streak)
        assertEquals(3, e.getPlayerStats(P1).maxStreak)
    }

    @Test
    fun aSweptBoardBringsTheNextPuzzle() {
        val e = engine()
        val first = e.board
        // P1 claims every word in order, and only the last claim sweeps the board.
        val results = first.placedWords.map { e.submitPath(P1, it.path, 0L) }
        assertTrue(results.last().boardSwept)
        assertFalse(results.first().boardSwept)
        // The swept board moves to history with its claims kept, and the new board has a different
        // title and no claimed words.
        assertEquals(1, e.boardHistory.size)
        assertEquals(first.categoryTitle, e.boardHistory[0].categoryTitle)
        assertTrue(e.boardHistory[0].words.all { it.claimedBy == P1 })
        assertTrue(e.board.categoryTitle != first.categoryTitle)
        assertTrue(e.board.placedWords.none { it.claimedBy != null })
    }

    @Test
    fun powersCostCubesAndAreRefusedWithoutThem() {
        val e = engine()
        // At the start P1 owns no tiles, so a shield is refused.
        assertEquals("no-owned-tiles", e.usePower(P1, PowerType.SHIELD, 0L).reason)
        val steam = e.usePower(P1, PowerType.STEAM, 0L)
        assertTrue(steam.ok)
        // Steam marks 5 cells until 8 000 ms, eight seconds after it is used at time 0.
        assertEquals(5, e.board.cells.count { it.steamedUntil == 8_000L })
        assertEquals(0, e.getPlayerStats(P1).cubes)
        val refused = e.usePower(P1, PowerType.HINT, 0L)
        assertFalse(refused.ok)
        assertEquals("not-enough-cubes", refused.reason)
        // A refused power costs nothing: the cube count stays at zero.
        assertEquals(0, e.getPlayerStats(P1).cubes)
    }

    @Test
    fun hintLightsTheFirstTwoHexesOfTheFirstUnclaimedWordUntilItExpires() {
        val e = engine()
        e.submitPath(P1, e.board.placedWords[0].path, 0L)
        // After one theme word P1 has 4 cubes and the hint leaves 3, so a hint costs one cube;
        // placedWords[0] is claimed, so the hint shows the next word.
        val hint = e.usePower(P1, PowerType.HINT, 1_000L)
        assertTrue(hint.ok)
        assertEquals(e.board.placedWords[1].path.take(2), e.hintState!!.indices)
        assertEquals(e.board.placedWords[1].display, e.hintState!!.word)
        assertEquals(3, e.getPlayerStats(P1).cubes)
        e.tick(6_999L)
        // The hint expires 6 s after it was used at 1 000 ms, and it is still present one
        // millisecond before that.
        assertEquals(7_000L, e.hintState!!.expiresAt)
        e.tick(7_000L)
        // The hint is cleared on the tick whose time equals expiresAt.
        assertNull(e.hintState)
    }

    @Test
    fun twoPlayerTurnsSwitchOnTheClockAndTheMatchEndsAfterEightTurns() {
        val e = engine(GameMode.LOCAL_2P)
        val word = e.board.placedWords[0]
        // P1 moves first, so P2 is refused until the turn passes.
        assertEquals("not-turn", e.submitPath(P2, word.path, 0L).reason)
        assertFalse(e.tick(19_999L).turnChanged)
        assertTrue(e.tick(20_000L).turnChanged)
        assertEquals(P2, e.activeTurn)
        // The switch refills the clock to a full 20-second turn.
        assertEquals(20_000L, e.timeLeftMs)
        assertTrue(e.submitPath(P2, word.path, 20_500L).ok)
        // Turns 3 to 8 begin at 40 000, 60 000, and so on up to 140 000 ms.
        for (turn in 3..8) assertTrue(e.tick((turn - 1) * 20_000L).turnChanged)
        assertEquals(8, e.turnNumber)
        // The eighth turn ends at 8 × 20 000 = 160 000 ms, which ends the match.
        assertTrue(e.tick(160_000L).timedOut)
        assertTrue(e.finished)
        // Once the match has finished, every submission is refused as not-turn.
        assertEquals("not-turn", e.submitPath(P1, e.board.placedWords[1].path, 160_000L).reason)
    }

    @Test
    fun soloMatchEndsWhenTheClockRunsOut() {
        val e = engine()
        assertFalse(e.tick(119_999L).timedOut)
        // A solo match lasts exactly 120 seconds, and the tick at 120 000 ms ends it.
        assertTrue(e.tick(120_000L).timedOut)
        assertTrue(e.finished)
    }

    @Test
    fun summaryAddsTilesToScoresAndPaysTheWinner() {
        val win = engine()
        val word = win.board.placedWords[0]
        win.submitPath(P1, word.path, 0L)
        val s = win.getMatchSummary()
        // The final score adds 5 per owned tile to the word score.
        assertEquals(win.getPlayerStats(P1).score + word.path.size * 5, s.p1Final)
        assertEquals(P1, s.winner)
        // The winner earns 50 coins plus 2 per owned tile (a 4-tile word gives 58) and 40 XP.
        assertEquals(50 + word.path.size * 2, s.coinsEarned)
        assertEquals(40, s.xpEarned)
        assertEquals(listOf(win.board.categoryTitle), s.allBoards.map { it.categoryTitle })

        val lose = engine()
        lose.submitPath(P2, word.path, 0L)
        assertEquals(P2, lose.getMatchSummary().winner)
        // The loser earns a flat 20 coins and 20 XP.
        assertEquals(20, lose.getMatchSummary().coinsEarned)
        assertEquals(20, lose.getMatchSummary().xpEarned)

        // With no move made, both sides end at zero, so there is no winner and the draw pays 30
        // coins.
        val draw = engine().getMatchSummary()
        assertNull(draw.winner)
        assertEquals(30, draw.coinsEarned)
    }
}
