/*
 * Runs the lobby, match and result screens of a two-sided word game and publishes everything the
 * UI draws as one immutable snapshot in a StateFlow, replaced through copy on each change. The
 * stored profile is loaded once at construction, and language, mute and earned coins and XP are
 * saved back through the repository. startMatch builds a MatchEngine, plus an AiOpponent when the
 * match runs as SOLO, then starts a 250 ms loop that ticks the engine, applies AI events, copies
 * engine state into the snapshot and ends the match on timeout. Player words and powers call the
 * engine directly and then resync. Preview flashes, chat bubbles and score popups are cleared by
 * delayed coroutines, each held in its own Job so a newer one replaces the older timer.
 */
package ir.dravovan.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import ir.dravovan.app.audio.SoundEffectPlayer
import ir.dravovan.app.data.AppScreen
import ir.dravovan.app.data.BilingualStrings
import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.PowerType
import ir.dravovan.app.data.ProfileRepository
import ir.dravovan.app.data.PuzzlesEn
import ir.dravovan.app.data.PuzzlesFa
import ir.dravovan.app.data.RivalId
import ir.dravovan.app.data.RivalInfo
import ir.dravovan.app.data.StickerItem
import ir.dravovan.app.data.WordKind
import ir.dravovan.app.game.AiEvent
import ir.dravovan.app.game.AiOpponent
import ir.dravovan.app.game.MatchEngine
import ir.dravovan.app.game.PersianUtils
import java.util.Calendar
import kotlin.math.ceil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the match engine and AI for as long as a match lives, so their state outlasts configuration
 * changes of the screen.
 */
class DravoVanViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = ProfileRepository(application)
    private val sound = SoundEffectPlayer()

    /**
     * Read once and used both for the first snapshot and for the initial mute flag.
     */
    private val initialProfile = repo.load()
    private val _uiState = MutableStateFlow(
        DravoVanUiState(
            profile = initialProfile,
            previewText = BilingualStrings.forLang(initialProfile.lang).previewIdle,
        )
    )
    val uiState: StateFlow<DravoVanUiState> = _uiState.asStateFlow()

    /**
     * Non-null from startMatch until quitToLobby; finishMatch leaves it set, and its finished flag
     * then blocks further submissions.
     */
    private var engine: MatchEngine? = null
    /**
     * Only set when the match runs as SOLO; null in local two-player matches.
     */
    private var ai: AiOpponent? = null
    private var tickerJob: Job? = null
    private var feedbackJob: Job? = null
    private var bubbleP1Job: Job? = null
    private var bubbleP2Job: Job? = null
    private var popupJob: Job? = null
    /**
     * Grows by one per popup, so a delayed clear can tell whether the popup it was started for is
     * still the one on screen.
     */
    private var popupSeq: Long = 0

    /**
     * Wall-clock time in milliseconds before which sendSticker ignores new stickers.
     */
    private var stickerCooldownUntil: Long = 0L

    init {
        // Applies the saved mute state before any sound can play.
        sound.muted = initialProfile.muted
    }

    // ---------------------------------------------------------------------
    // Profile / settings actions
    // ---------------------------------------------------------------------
    fun toggleLanguage() {
        val next = if (_uiState.value.profile.lang == GameLang.FA) GameLang.EN else GameLang.FA
        val updated = _uiState.value.profile.copy(lang = next)
        // Saved before the snapshot is updated, so the stored and shown profile agree.
        repo.save(updated)
        _uiState.update {
            it.copy(
                profile = updated,
                previewText = if (it.selectedPath.isEmpty())
                    BilingualStrings.forLang(next).previewIdle else it.previewText
            )
        }
    }

    fun toggleMute() {
        // Reads the current flag from the snapshot, not from the player, so the profile stays the
        // source of truth.
        val muted = !_uiState.value.profile.muted
        sound.muted = muted
        val updated = _uiState.value.profile.copy(muted = muted)
        repo.save(updated)
        _uiState.update { it.copy(profile = updated) }
    }

    // ---------------------------------------------------------------------
    // Lobby actions
    // ---------------------------------------------------------------------
    fun selectMode(mode: GameMode) = _uiState.update { it.copy(selectedMode = mode) }

    fun selectRival(rivalId: RivalId) = _uiState.update { it.copy(selectedRival = rivalId) }

    /**
     * EN picks the English tables and any other language falls back to the Persian ones;
     * getStickers follows the same rule.
     */
    fun getRivals(lang: GameLang): Map<RivalId, RivalInfo> =
        if (lang == GameLang.EN) PuzzlesEn.RIVALS else PuzzlesFa.RIVALS

    fun getStickers(lang: GameLang): List<StickerItem> =
        if (lang == GameLang.EN) PuzzlesEn.STICKERS else PuzzlesFa.STICKERS

    private fun getDailySeed(): Long {
        val cal = Calendar.getInstance()
        // Builds a year-month-day key that changes once per local calendar day; MONTH is
        // zero-based, hence the +1, so every launch on the same day gets the same daily seed.
        val key = cal.get(Calendar.YEAR) * 10000L +
            (cal.get(Calendar.MONTH) + 1) * 100L +
            cal.get(Calendar.DAY_OF_MONTH)
        // The product stays far inside Long range for a key of about eight digits, so no overflow
        // occurs.
        return key * 2654435761L
    }

    // ---------------------------------------------------------------------
    // Match lifecycle
    // ---------------------------------------------------------------------
    fun startMatch() {
        // Stops the loop of any previous match so two loops never tick at once.
        tickerJob?.cancel()

        val s = _uiState.value
        val lang = s.profile.lang
        val t = BilingualStrings.forLang(lang)
        val isDaily = s.selectedMode == GameMode.DAILY
        // Non-daily matches take the clock as seed, so puzzle order and AI behave differently each
        // time.
        val seed = if (isDaily) getDailySeed() else System.currentTimeMillis()
        val engineMode =
            if (s.selectedMode == GameMode.LOCAL_2P) GameMode.LOCAL_2P else GameMode.SOLO

        val basePuzzles = if (lang == GameLang.EN) PuzzlesEn.PUZZLES else PuzzlesFa.PUZZLES
        // Rotate the puzzle order by the seed.
        val offset = ((seed % basePuzzles.size).toInt() + basePuzzles.size) % basePuzzles.size
        // With size 10 and offset 3 the order becomes puzzles 3 to 9 followed by 0 to 2, so no
        // puzzle is lost or repeated.
        val puzzles = basePuzzles.drop(offset) + basePuzzles.take(offset)
        val bonus = if (lang == GameLang.EN) PuzzlesEn.BONUS_WORDS else PuzzlesFa.BONUS_WORDS
        val now = System.currentTimeMillis()

        engine = MatchEngine(
            mode = engineMode,
            lang = lang,
            puzzles = puzzles,
            bonusWords = bonus,
            seed = seed,
            now = now,
        )
        ai = if (engineMode != GameMode.SOLO) null
        else AiOpponent(s.selectedRival, seed).also {
            val rival = getRivals(lang)[s.selectedRival]
            if (rival != null && rival.banter.start.isNotEmpty()) {
                // The opening banter is launched on its own so the 400 ms delay does not hold up
                // match setup.
                viewModelScope.launch {
                    delay(400)
                    showBubble(PlayerSide.P2, rival.banter.start.random())
                }
            }
        }

        // Clears every per-match UI field left from a previous match before the first sync.
        _uiState.update {
            it.copy(
                screen = AppScreen.MATCH,
                selectedPath = emptyList(),
                previewText = t.previewIdle,
                previewFeedback = PreviewFeedback.NONE,
                aiPreviewIndices = emptyList(),
                bubbleP1 = null,
                bubbleP2 = null,
                floatingPopup = null,
                matchSummary = null,
            )
        }
        // Syncs immediately so the board shows before the first 250 ms tick.
        syncFromEngine(now)

        tickerJob = viewModelScope.launch {
            // The loop ends when the engine is dropped by quitToLobby or when a tick reports
            // timeout.
            while (true) {
                delay(250)
                val currentEngine = engine ?: break
                val tickNow = System.currentTimeMillis()
                val tick = currentEngine.tick(tickNow)

                if (tick.turnChanged) {
                    sound.playSticker() // reuses the sticker sound for the turn handoff
                    // A turn change drops the half-built selection of the side that just lost the
                    // turn.
                    _uiState.update { it.copy(selectedPath = emptyList()) }
                }

                val ctrl = ai
                // The AI is only consulted while the engine reports the match unfinished.
                if (ctrl != null && !currentEngine.finished) {
                    when (val event = ctrl.update(tickNow, currentEngine)) {
                        is AiEvent.Preview -> _uiState.update {
                            it.copy(aiPreviewIndices = event.indices)
                        }
                        is AiEvent.Move -> {
                            // A Move ends the AI's preview highlight before its result is shown.
                            _uiState.update { it.copy(aiPreviewIndices = emptyList()) }
                            val rival = getRivals(lang)[s.selectedRival]
                            val power = event.powerUsed
                            // Sound and banter for an AI power need both a successful power and a
                            // known rival; a successful power is expected to carry its type.
                            if (power != null && power.ok && rival != null) {
                                sound.playPower(power.powerType!!)
                                showBubble(PlayerSide.P2, rival.banter.power.random())
                            }
                            event.moveResult?.takeIf { it.ok }?.let { mr ->
                                sound.playWordSuccess(mr.stolenCount > 0)
                                val pts = "+${PersianUtils.formatNumber(mr.points, lang)}"
                                // Anchors the popup on the middle flipped tile, so five flips use
                                // index 2; if the list has no element there, index 12 is used.
                                val anchor = mr.flippedIndices
                                    .getOrElse(mr.flippedIndices.size / 2) { 12 }
                                spawnPopup(anchor, "${mr.word} $pts", PopupTone.P2)
                                if (rival != null) {
                                    // A steal always draws steal banter, while a plain word draws
                                    // word banter only about 45% of the time.
                                    if (mr.stolenCount > 0)
                                        showBubble(PlayerSide.P2, rival.banter.steal.random())
                                    else if (Math.random() < 0.45)
                                        showBubble(PlayerSide.P2, rival.banter.word.random())
                                }
                            }
                        }
                        null -> {}
                    }
                }
                // Runs on every tick, with or without an AI event, so the clock and board keep
                // updating.
                syncFromEngine(tickNow)
                if (tick.timedOut) {
                    // finishMatch cancels this same job, and the break makes sure the loop exits
                    // right away.
                    finishMatch()
                    break
                }
            }
        }
    }

    // ---------------------------------------------------------------------
    // Player input
    // ---------------------------------------------------------------------
    fun onSelectStep(stepIndex: Int) {
        // Only plays a sound; selection state is updated separately through onPathChange.
        sound.playTileSelect(stepIndex)
    }

    fun onPathChange(path: List<Int>) {
        // Path changes are ignored when no match is running; the word is rebuilt from the path
        // without being checked.
        val currentEngine = engine ?: return
        val lang = _uiState.value.profile.lang
        val t = BilingualStrings.forLang(lang)
        _uiState.update {
            it.copy(
                selectedPath = path,
                previewText = if (path.isEmpty()) t.previewIdle
                else currentEngine.wordFromPath(path),
                previewFeedback = PreviewFeedback.NONE,
            )
        }
    }

    fun clearSelection() {
        val lang = _uiState.value.profile.lang
        _uiState.update {
            it.copy(
                selectedPath = emptyList(),
                previewText = BilingualStrings.forLang(lang).previewIdle,
                previewFeedback = PreviewFeedback.NONE,
            )
        }
    }

    /** Submits the current selection if it spans at least two tiles. */
    fun submitCurrentPath() {
        val path = _uiState.value.selectedPath
        if (path.size >= 2) submitPath(path)
    }

    fun submitPath(path: List<Int>) {
        val currentEngine = engine ?: return
        if (currentEngine.finished) return

        val lang = _uiState.value.profile.lang
        val t = BilingualStrings.forLang(lang)
        val actor =
            if (currentEngine.mode == GameMode.LOCAL_2P) currentEngine.activeTurn else PlayerSide.P1

        val now = System.currentTimeMillis()
        val result = currentEngine.submitPath(actor, path, now)

        // Clear the selection regardless of outcome (feedback shows in preview).
        _uiState.update { it.copy(selectedPath = emptyList()) }

        if (!result.ok) {
            sound.playWordInvalid()
            // Only the already-claimed reason gets its own message; any other rejection is shown
            // as an unknown word.
            val msg = if (result.reason == "already-claimed") t.alreadyClaimed else t.unknownWord
            flashPreview(msg, PreviewFeedback.ERROR)
            // The snapshot is resynced after a rejected word as well.
            syncFromEngine(now)
            return
        }

        sound.playWordSuccess(result.stolenCount > 0)
        val pts = "+${PersianUtils.formatNumber(result.points, lang)}"
        val popText = if (result.stolenCount > 0) "${t.stealLabel} $pts" else pts
        // Anchors on the middle tile of the path, so a four-tile path uses its third tile.
        val anchor = path[path.size / 2]
        // A steal takes the steal tone whichever side made it.
        val tone = when {
            result.stolenCount > 0 -> PopupTone.STEAL
            actor == PlayerSide.P1 -> PopupTone.P1
            else -> PopupTone.P2
        }
        spawnPopup(anchor, popText, tone)

        val msg = when {
            // A board sweep replaces the word message; a bonus word is labelled, and any other
            // word shows just the word and points.
            result.boardSwept -> t.sweepLabel
            result.kind == WordKind.BONUS -> "${t.bonusLabel} ${result.word} ($pts)"
            else -> "${result.word} ($pts)"
        }
        flashPreview(msg, PreviewFeedback.GOOD)

        // In SOLO, the rival reacts to a steal by the human about 65% of the time.
        if (currentEngine.mode == GameMode.SOLO && result.stolenCount > 0 && Math.random() < 0.65) {
            val rival = getRivals(lang)[_uiState.value.selectedRival]
            if (rival != null) showBubble(PlayerSide.P2, rival.banter.steal.random())
        }
        syncFromEngine(now)
    }

    // ---------------------------------------------------------------------
    // Powers / stickers
    // ---------------------------------------------------------------------
    fun activatePower(powerType: PowerType) {
        val currentEngine = engine ?: return
        val actor =
            if (currentEngine.mode == GameMode.LOCAL_2P) currentEngine.activeTurn else PlayerSide.P1
        val now = System.currentTimeMillis()
        val result = currentEngine.usePower(actor, powerType, now)

        // A refused power plays the invalid sound and returns without a resync.
        if (!result.ok) {
            sound.playWordInvalid()
            return
        }
        sound.playPower(powerType)
        // STEAM played by the human in a match with an AI holds the AI back until the engine's end
        // time and drops its current preview.
        if (powerType == PowerType.STEAM && ai != null && actor == PlayerSide.P1) {
            ai?.applySteam(result.until, now)
            _uiState.update { it.copy(aiPreviewIndices = emptyList()) }
        }
        syncFromEngine(now)
    }

    fun sendSticker(sticker: StickerItem) {
        val now = System.currentTimeMillis()
        // Allows at most one sticker per 1200 ms; one sent at time t blocks others until t+1200.
        if (now < stickerCooldownUntil) return
        stickerCooldownUntil = now + 1200
        sound.playSticker()
        val actor = engine
            ?.let { eng -> if (eng.mode == GameMode.LOCAL_2P) eng.activeTurn else PlayerSide.P1 }
            ?: PlayerSide.P1
        showBubble(actor, "${sticker.emoji} ${sticker.text}")
    }

    // ---------------------------------------------------------------------
    // Navigation
    // ---------------------------------------------------------------------
    fun quitToLobby() {
        tickerJob?.cancel()
        // Dropping the engine also makes the loop's engine check break, even if cancellation
        // arrives late.
        engine = null
        ai = null
        _uiState.update { it.copy(screen = AppScreen.LOBBY) }
    }

    private fun finishMatch() {
        tickerJob?.cancel()
        val currentEngine = engine ?: return
        val summary = currentEngine.getMatchSummary()
        val profile = _uiState.value.profile
        // Earned coins and XP are added to the stored totals and saved before the result screen
        // shows.
        val updated = profile.copy(
            coins = profile.coins + summary.coinsEarned,
            xp = profile.xp + summary.xpEarned,
        )
        repo.save(updated)
        sound.playMatchEnd(summary.winner == PlayerSide.P1)
        _uiState.update {
            it.copy(profile = updated, screen = AppScreen.RESULT, matchSummary = summary)
        }
    }

    override fun onCleared() {
        tickerJob?.cancel()
        super.onCleared()
    }

    // ---------------------------------------------------------------------
    // Internal UI helpers
    // ---------------------------------------------------------------------
    /** Copies the engine state into the UI snapshot. */
    private fun syncFromEngine(now: Long) {
        // Without a running match the snapshot is left as it is.
        val currentEngine = engine ?: return
        _uiState.update {
            it.copy(
                board = currentEngine.board,
                p1Stats = currentEngine.getPlayerStats(PlayerSide.P1),
                p2Stats = currentEngine.getPlayerStats(PlayerSide.P2),
                activeTurn = currentEngine.activeTurn,
                timeLeftSecs = ceil(currentEngine.timeLeftMs / 1000.0).toInt().coerceAtLeast(0),
                territory = currentEngine.getTerritoryStats(),
                hintState = currentEngine.hintState,
                showSteamOverlay = currentEngine.mode == GameMode.LOCAL_2P ||
                    (ai?.let { it.steamedUntil <= now } ?: false),
                nowMs = now,
            )
        }
    }

    private fun flashPreview(message: String, feedback: PreviewFeedback) {
        // Cancelling the old timer keeps it from cutting a newer message short.
        feedbackJob?.cancel()
        _uiState.update { it.copy(previewText = message, previewFeedback = feedback) }
        feedbackJob = viewModelScope.launch {
            delay(1100)
            // After 1100 ms the idle prompt returns only if no selection has started meanwhile, so
            // a live word preview is not overwritten.
            if (_uiState.value.selectedPath.isEmpty()) {
                val idle = BilingualStrings.forLang(_uiState.value.profile.lang).previewIdle
                _uiState.update {
                    it.copy(previewText = idle, previewFeedback = PreviewFeedback.NONE)
                }
            }
        }
    }

    private fun showBubble(side: PlayerSide, text: String) {
        // Each side has its own job, so a new bubble restarts only that side's 2600 ms timer and
        // leaves the other bubble as it is.
        if (side == PlayerSide.P1) {
            bubbleP1Job?.cancel()
            _uiState.update { it.copy(bubbleP1 = text) }
            bubbleP1Job = viewModelScope.launch {
                delay(2600)
                _uiState.update { it.copy(bubbleP1 = null) }
            }
        } else {
            bubbleP2Job?.cancel()
            _uiState.update { it.copy(bubbleP2 = text) }
            bubbleP2Job = viewModelScope.launch {
                delay(2600)
                _uiState.update { it.copy(bubbleP2 = null) }
            }
        }
    }

    private fun spawnPopup(anchorIndex: Int, label: String, tone: PopupTone) {
        // Only one popup is shown at a time; a new one replaces the current popup and its timer.
        popupJob?.cancel()
        popupSeq += 1
        val id = popupSeq
        _uiState.update {
            it.copy(floatingPopup = FloatingPopup(id, anchorIndex, label, tone))
        }
        popupJob = viewModelScope.launch {
            delay(1000)
            // Clears after 1000 ms only if the popup with this id is still showing, so a newer
            // popup is never removed by an older timer.
            if (_uiState.value.floatingPopup?.id == id) {
                _uiState.update { it.copy(floatingPopup = null) }
            }
        }
    }
}
