/*
 * Drives AiOpponent against a seeded solo MatchEngine by calling update at chosen times rather
 * than on a clock. The tests check that the rival waits, shows a two-hex preview, and then submits
 * a scoring word as P2; that steam postpones its move and slows its pace; and that it stays silent
 * in local two-player mode. Both seeds are fixed, so previewStartAt and nextActionAt are the same
 * on every run and the tests can step exactly onto them.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.PuzzlesEn
import ir.dravovan.app.data.RivalId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AiOpponentTest {
    private fun engine(mode: GameMode = GameMode.SOLO) =
        MatchEngine(mode, GameLang.EN, PuzzlesEn.PUZZLES, seed = 3L, now = 0L)

    @Test
    fun rivalPreviewsThenSubmitsAWordOnceItsTimeComes() {
        val e = engine()
        val ai = AiOpponent(RivalId.SHAYAN, seed = 1L)
        // The first update at time 0 only schedules the rival's action and returns nothing.
        assertNull(ai.update(0L, e))
        // The first action falls within Shayan's 6.5 to 9 second pace, counted from time 0.
        assertTrue(ai.nextActionAt in 6_500L until 9_000L)
        // One millisecond before the preview time, update still returns nothing.
        assertNull(ai.update(ai.previewStartAt - 1, e))
        val preview = ai.update(ai.previewStartAt, e) as AiEvent.Preview
        assertEquals(2, preview.indices.size)
        val move = ai.update(ai.nextActionAt, e) as AiEvent.Move
        assertTrue(move.moveResult!!.ok)
        assertEquals(PlayerSide.P2, move.moveResult!!.playerSide)
        assertTrue(e.getPlayerStats(PlayerSide.P2).score > 0)
    }

    @Test
    fun steamPostponesTheRivalsMoveAndSlowsItsNextOne() {
        val e = engine()
        val ai = AiOpponent(RivalId.SHAYAN, seed = 1L)
        ai.update(0L, e)
        val planned = ai.nextActionAt
        ai.applySteam(until = 20_000L, now = planned - 100)
        // Steam moves the pending action to now plus 3.5 s; for example, if planned is 7 000, now
        // is 6 900 and the action moves to 10 400.
        assertEquals(planned - 100 + 3_500L, ai.nextActionAt)
        assertNull(ai.update(ai.nextActionAt - 1, e))
        // While steamed, Shayan's 6.5–9 s pace grows by half.
        ai.scheduleNext(10_000L, e)
        // The slowest-case bound is 6 500 × 1.5 = 9 750 ms after the time the action was
        // scheduled.
        assertTrue(ai.nextActionAt - 10_000L >= 9_750L)
    }

    @Test
    fun rivalStaysIdleInTwoPlayerMode() {
        val e = engine(GameMode.LOCAL_2P)
        val ai = AiOpponent(RivalId.MIRZA, seed = 1L)
        assertNull(ai.update(0L, e))
        assertNull(ai.update(60_000L, e))
    }
}
