/*
 * Plays whole matches in English through the app under Robolectric. Words are traced by tapping or
 * dragging hexes, and the clock moves only through rule.advance. Each test checks both what the
 * screen shows and the view model's uiState. Every test begins in the lobby via start, which can
 * first pick a mode; the rival, cubes, coins and timer are the defaults the app launches with.
 */
package ir.dravovan.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.dravovan.app.data.AppScreen
import ir.dravovan.app.data.BilingualStrings.EN
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.PuzzlesEn
import ir.dravovan.app.data.RivalId
import ir.dravovan.app.ui.DravoVanViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1400dp", instrumentedPackages = ["ir.dravovan.app"])
class MatchFlowTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Before
    fun english() {
        // Runs before each test and ahead of launchApp, so the first screen already renders in
        // English and every EN string lookup matches.
        prefs().edit().putString("lang", "EN").commit()
    }

    private fun start(mode: String? = null): DravoVanViewModel {
        val (_, vm) = launchApp()
        mode?.let { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithText(EN.startBtn).performClick()
        rule.waitForIdle()
        return vm
    }

    /**
     * Throws if no board exists, which is how a test fails when no match has started.
     */
    private fun DravoVanViewModel.board() = uiState.value.board!!

    @Test
    fun startingShowsTheBoardItsCategoryAndBothPlayers() {
        val vm = start()
        rule.onNodeWithTag("hexBoard").assertIsDisplayed()
        rule.onNodeWithText(vm.board().categoryTitle).assertIsDisplayed()
        assertTrue(PuzzlesEn.PUZZLES.any { it.title == vm.board().categoryTitle })
        for (text in listOf(EN.playerYou, "Niloofar", "⏱ 120", EN.previewIdle, EN.submitBtn, "💡 ${EN.powerHint}", "🍵")) {
            rule.onNodeWithText(text).assertIsDisplayed()
        }
    }

    @Test
    fun tracingShowsTheLettersAndTappingThePreviousHexStepsBack() {
        val vm = start()
        val path = vm.board().placedWords[0].path
        val letters = path.map { vm.board().cells[it].letter }
        rule.tapHexes(path[0], path[1], path[2])
        // Three taps along the first placed word must show its first three letters, joined, as the
        // preview.
        rule.onNodeWithText(letters.take(3).joinToString("")).assertIsDisplayed()
        // Tapping the second hex again steps back one letter rather than starting over, leaving
        // the first two indices selected.
        rule.tapHexes(path[1])
        rule.onNodeWithText(letters.take(2).joinToString("")).assertIsDisplayed()
        assertEquals(path.take(2), vm.uiState.value.selectedPath)
    }

    @Test
    fun submittingAThemeWordScoresAndUnknownOrClaimedWordsAreRefused() {
        val vm = start()
        val word = vm.board().placedWords[0]
        rule.dragHexes(word.path)
        // The score rule under test is 20 plus 15 per normalized letter, so a five-letter word
        // earns 95.
        val points = 20 + word.normalized.length * 15
        assertEquals(points, vm.uiState.value.p1Stats.score)
        assertEquals(PlayerSide.P1, vm.board().placedWords[0].claimedBy)
        rule.onNodeWithText("${word.display} (+$points)").assertIsDisplayed()
        rule.onNodeWithText("$points").assertIsDisplayed()

        // Tapping the last hex again submits.
        rule.tapHexes(*word.path.toIntArray(), word.path.last())
        rule.onNodeWithText(EN.alreadyClaimed).assertIsDisplayed()

        // Cells 0 and 1 are expected to spell no listed word. The refused word must leave the
        // score unchanged.
        rule.tapHexes(0, 1)
        rule.onNodeWithText(EN.submitBtn).performClick()
        rule.onNodeWithText(EN.unknownWord).assertIsDisplayed()
        assertEquals(points, vm.uiState.value.p1Stats.score)
    }

    @Test
    fun clearEmptiesTheSelection() {
        val vm = start()
        rule.tapHexes(0, 1)
        rule.onNodeWithText(EN.clearBtn).performClick()
        rule.onNodeWithText(EN.previewIdle).assertIsDisplayed()
        assertEquals(emptyList<Int>(), vm.uiState.value.selectedPath)
    }

    @Test
    fun aPowerWithCubesActsAndOneWithoutIsRefused() {
        val vm = start()
        rule.onNodeWithText("💡 ${EN.powerHint}").performClick()
        rule.waitForIdle()
        // A hint marks the first two cells of the first placed word and leaves one cube. That is
        // too few for steam, which then changes neither the cubes nor any cell.
        assertEquals(vm.board().placedWords[0].path.take(2), vm.uiState.value.hintState!!.indices)
        assertEquals(1, vm.uiState.value.p1Stats.cubes)
        rule.onNodeWithText("♨️ ${EN.powerSteam}").performClick()
        rule.waitForIdle()
        assertEquals(1, vm.uiState.value.p1Stats.cubes)
        assertTrue(vm.board().cells.all { it.steamedUntil == 0L })
    }

    @Test
    fun theRivalSpeaksAndScoresOnceItsDelayPasses() {
        val vm = start()
        // After one second the rival's bubble must be one of Niloofar's start lines, with no score
        // yet. By eight seconds it must have scored.
        rule.advance(1_000)
        val bubble = vm.uiState.value.bubbleP2
        assertTrue(bubble in PuzzlesEn.RIVALS.getValue(RivalId.NILOOFAR).banter.start)
        rule.onNodeWithText(bubble!!).assertIsDisplayed()
        assertEquals(0, vm.uiState.value.p2Stats.score)
        rule.advance(7_000)
        val score = vm.uiState.value.p2Stats.score
        assertTrue(score > 0)
        rule.onNodeWithText("$score").assertIsDisplayed()
    }

    @Test
    fun twoPlayerTurnsHandOverAfterTwentySeconds() {
        val vm = start(EN.mode2p)
        rule.onNodeWithText("${EN.turnPrefix} ${EN.player1}").assertIsDisplayed()
        rule.onNodeWithText(EN.player2).assertIsDisplayed()
        rule.tapHexes(0)
        // At 250 ms past the 20-second turn, the turn moves to player 2, player 1's half-traced
        // path is cleared, and player 2 starts from zero.
        rule.advance(20_250)
        rule.onNodeWithText("${EN.turnPrefix} ${EN.player2}").assertIsDisplayed()
        assertEquals(emptyList<Int>(), vm.uiState.value.selectedPath)
        assertEquals(0, vm.uiState.value.p2Stats.score)
    }

    @Test
    fun aStickerShowsItsBubbleAndWaitsOutItsCooldown() {
        start()
        rule.onNodeWithText("🍵").performClick()
        rule.onNodeWithText("🍵 Cheers!").assertIsDisplayed()
        rule.onNodeWithText("🔥").performClick()
        rule.onNodeWithText("🔥 What a word!").assertDoesNotExist()
        // A second sticker within the cooldown shows no bubble; 1.3 s later the same sticker goes
        // through.
        rule.advance(1_300)
        rule.onNodeWithText("🔥").performClick()
        rule.onNodeWithText("🔥 What a word!").assertIsDisplayed()
    }

    @Test
    fun quittingMidMatchReturnsToTheLobbyWithNoRewards() {
        val vm = start()
        rule.advance(2_000)
        rule.onNodeWithText("✕").performClick()
        rule.onNodeWithText(EN.startBtn).assertIsDisplayed()
        // Running well past a full match after quitting shows that no clock kept going to end the
        // match and pay out rewards.
        rule.advance(130_000)
        assertEquals(AppScreen.LOBBY, vm.uiState.value.screen)
        rule.onNodeWithText("150").assertIsDisplayed()
        assertEquals(150, prefs().getInt("coins", 150))
    }

    @Test
    fun theClockRunningOutShowsTheResultAndSavesItsRewards() {
        val vm = start()
        rule.advance(121_000)
        val summary = vm.uiState.value.matchSummary
        assertNotNull(summary)
        val headline = when (summary!!.winner) {
            PlayerSide.P1 -> EN.winTitle
            PlayerSide.P2 -> EN.loseTitle
            null -> EN.drawTitle
        }
        rule.onNodeWithText(headline).assertIsDisplayed()
        // onFirst is used because the "+coins" text can appear more than once on the result
        // screen, which onNodeWithText would reject.
        rule.onAllNodesWithText("+${summary.coinsEarned}").onFirst().assertIsDisplayed()
        rule.onNodeWithText("${150 + summary.coinsEarned}").assertIsDisplayed()
        assertEquals(150 + summary.coinsEarned, prefs().getInt("coins", 0))
        assertEquals(110 + summary.xpEarned, prefs().getInt("xp", 0))
    }

    @Test
    fun fromTheResultPlayAgainStartsANewMatchAndBackReturnsToTheLobby() {
        val vm = start()
        rule.advance(121_000)
        rule.onNodeWithText(EN.playAgain).performClick()
        rule.onNodeWithText("⏱ 120").assertIsDisplayed()
        assertEquals(AppScreen.MATCH, vm.uiState.value.screen)
        rule.advance(121_000)
        rule.onNodeWithText(EN.backLobby).performClick()
        rule.onNodeWithText(EN.startBtn).assertIsDisplayed()
    }

    @Test
    fun twoDailyMatchesOnOneDayGetTheSameBoard() {
        val vm = start(EN.modeDaily)
        val first = vm.board()
        rule.onNodeWithText("✕").performClick()
        // Quitting and waiting a minute must not change the daily board. The lobby keeps daily
        // selected, so starting again replays that mode, and the board must equal the first one.
        rule.advance(60_000)
        rule.onNodeWithText(EN.startBtn).performClick()
        rule.waitForIdle()
        assertEquals(first, vm.board())
    }
}
