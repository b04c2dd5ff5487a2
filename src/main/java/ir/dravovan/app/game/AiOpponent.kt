/*
 * Drives the computer-controlled P2 player, with each update call using the current time to plan,
 * preview or play a move. scheduleNext draws a delay from the rival's profile window and picks a
 * target word. A hint showing the first two path cells of that word is emitted from 1.5 s before
 * the action time. At the action time the AI may spend a power, then submits the planned word if
 * it is still unclaimed, or else a freshly scored one, and schedules again. applySteam postpones
 * the next action and drops the plan.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.PlacedWord
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.PowerResult
import ir.dravovan.app.data.PowerType
import ir.dravovan.app.data.RivalId
import kotlin.math.max

class AiOpponent(
    val rivalId: RivalId = RivalId.NILOOFAR,
    seed: Long = System.currentTimeMillis(),
) {
    private val profile = when (rivalId) {
        RivalId.SHAYAN -> AiProfile(minDelayMs = 6500, maxDelayMs = 9000, stealWeight = 0.4f, lengthPreference = -1f, powerChance = 0.15f)
        RivalId.NILOOFAR -> AiProfile(minDelayMs = 4500, maxDelayMs = 6500, stealWeight = 1.5f, lengthPreference = 0.4f, powerChance = 0.35f)
        RivalId.MIRZA -> AiProfile(minDelayMs = 3200, maxDelayMs = 5000, stealWeight = 2.6f, lengthPreference = 1f, powerChance = 0.55f)
    }
    /**
     * Delay, power and score-jitter rolls all draw from this one generator, so the order of calls
     * affects the outcomes.
     */
    private val rng = SeededRng(4242L + seed)
    var nextActionAt: Long = 0L
        private set
    private var plannedWord: PlacedWord? = null
    var previewStartAt: Long = 0L
        private set
    private var isPreviewing = false
    var steamedUntil: Long = 0L
        private set

    fun scheduleNext(now: Long, engine: MatchEngine) {
        val window = profile.maxDelayMs - profile.minDelayMs
        // For MIRZA the window is 1800 ms, so a roll of 0.5 gives 3200 + 900 = 4100 ms.
        var delay = profile.minDelayMs + (rng.nextFloat() * window).toLong()
        if (steamedUntil > now) {
            // While steamed, delays grow by half, so 4100 ms becomes 6150 ms.
            delay = (delay * 1.5f).toLong()
        }
        nextActionAt = now + delay
        previewStartAt = nextActionAt - 1500L
        plannedWord = pickCandidateWord(engine, now)
        isPreviewing = false
    }

    fun applySteam(until: Long, now: Long) {
        steamedUntil = until
        isPreviewing = false
        plannedWord = null
        // Moves the action to at least 3.5 s from now but never pulls an already later action
        // earlier.
        nextActionAt = max(nextActionAt, now + 3500L)
        previewStartAt = nextActionAt - 1500L
    }

    fun update(now: Long, engine: MatchEngine): AiEvent? {
        if (engine.finished || engine.mode == GameMode.LOCAL_2P) return null
        // Zero means nothing is scheduled yet, so the first update only plans.
        if (nextActionAt == 0L) {
            scheduleNext(now, engine)
            return null
        }
        plannedWord?.let { planned ->
            val stillValid = engine.board.placedWords.firstOrNull { it.normalized == planned.normalized }
            // Replans when the target word has disappeared from the board or been claimed by
            // either side.
            if (stillValid == null || stillValid.claimedBy != null) {
                plannedWord = pickCandidateWord(engine, now)
                isPreviewing = false
            }
        }
        // isPreviewing makes the hint fire only once per scheduled action.
        if (!isPreviewing && now >= previewStartAt && now < nextActionAt && plannedWord != null) {
            isPreviewing = true
            return AiEvent.Preview(plannedWord!!.path.take(2))
        }
        if (now >= nextActionAt) {
            val me = engine.getPlayerStats(PlayerSide.P2)
            var powerUsed: PowerResult? = null
            if (me.cubes >= 2 && rng.nextFloat() < profile.powerChance) {
                val territory = engine.getTerritoryStats()
                // SHIELD is chosen, with 60% odds, only when the p2 territory count is at least 4;
                // otherwise STEAM.
                val powerType = if (territory.p2 >= 4 && rng.nextFloat() < 0.6f) PowerType.SHIELD else PowerType.STEAM
                val res = engine.usePower(PlayerSide.P2, powerType, now)
                // A failed power is simply not reported, and the move still goes ahead.
                if (res.ok) powerUsed = res
            }
            val candidate = if (plannedWord != null && engine.board.placedWords.any { it.normalized == plannedWord!!.normalized && it.claimedBy == null }) {
                plannedWord!!
            } else {
                pickCandidateWord(engine, now)
            }
            // With no unclaimed word, moveResult is null but a Move event is still returned.
            val moveResult = candidate?.let { engine.submitPath(PlayerSide.P2, it.path, now) }
            scheduleNext(now, engine)
            return AiEvent.Move(moveResult, powerUsed)
        }
        return null
    }

    fun pickCandidateWord(engine: MatchEngine, now: Long): PlacedWord? {
        val unclaimed = engine.board.placedWords.filter { it.claimedBy == null }
        if (unclaimed.isEmpty()) return null
        if (unclaimed.size == 1) return unclaimed.first()

        fun score(word: PlacedWord): Float {
            val steals = word.path.count { idx ->
                val cell = engine.board.cells[idx]
                // Counts P1 cells with no active shield, which are the cells this path would
                // steal.
                cell.owner == PlayerSide.P1 && cell.shieldedUntil <= now
            }
            // For NILOOFAR, 2 steals on a 5-letter word give 3.0 + 2.0 plus up to 1.2 of noise;
            // SHAYAN's negative weight favours short words.
            return steals * profile.stealWeight + word.normalized.length * profile.lengthPreference + rng.nextFloat() * 1.2f
        }

        return unclaimed.maxBy { score(it) }
    }
}
