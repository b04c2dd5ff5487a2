/*
 * Drives the lobby through the real app under Robolectric. It saves preferences, launches the
 * activity, clicks through Compose semantics, and reads back both the view model and the saved
 * preferences. Layout direction is checked by comparing nodes' left bounds. A shadowed audio track
 * lets the mute test count played samples.
 */
package ir.dravovan.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.dravovan.app.data.BilingualStrings.EN
import ir.dravovan.app.data.BilingualStrings.FA
import ir.dravovan.app.data.RivalId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [RecordingAudioTrack::class])
class LobbyTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Returns the left edge of the single node showing text, in root coordinates. It fails if no
     * node, or more than one, shows that text.
     */
    private fun left(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.left

    @Test
    fun lobbyShowsItsPersianTextsAndTheSavedCoinsAndLeague() {
        // commit rather than apply, so the values are written before the app reads them at launch.
        // The 777 coins must then show in Persian digits.
        prefs().edit().putInt("coins", 777).putInt("xp", 260).commit()
        launchApp()
        for (text in listOf(FA.title, FA.subtitle, FA.modeSolo, FA.modeDaily, FA.mode2p, FA.rivalLabel, FA.howto, FA.startBtn, "آقا شایان", "نیلوفر", "استاد میرزا")) {
            rule.onNodeWithText(text).assertIsDisplayed()
        }
        rule.onNodeWithText("۷۷۷").assertIsDisplayed()
        rule.onNodeWithText("لیگ سماور طلایی").assertIsDisplayed()
        // Right to left: the coin pill stands right of the language button.
        assertTrue(left("۷۷۷") > left("EN"))
    }

    @Test
    fun languageButtonSwitchesToEnglishLeftToRightAndANewActivityKeepsIt() {
        val (first, _) = launchApp()
        rule.onNodeWithText("EN").performClick()
        for (text in listOf(EN.title, EN.startBtn, EN.modeDaily, "Agha Shayan", "Ostad Mirza", "150", "Turquoise League")) {
            rule.onNodeWithText(text).assertIsDisplayed()
        }
        // With no coins saved the lobby shows 150. In left-to-right English the coin pill must
        // stand left of the language button, which now carries the Persian switch.
        assertTrue(left("150") < left("فا"))
        // Closing the first activity and launching a new one shows that the English choice
        // survives through the saved "lang" preference, not just the live state.
        first.close()
        launchApp()
        rule.onNodeWithText(EN.howto).assertIsDisplayed()
        assertEquals("EN", prefs().getString("lang", null))
    }

    @Test
    fun muteButtonFlipsItsIconSilencesTheGameAndIsSaved() {
        launchApp()
        rule.onNodeWithText("🔊").performClick()
        rule.onNodeWithText("🔇").assertIsDisplayed()
        assertTrue(prefs().getBoolean("muted", false))
        // Recording is cleared after muting, so only sound from the match counts. A word submitted
        // while muted must add no samples.
        RecordingAudioTrack.reset()
        rule.onNodeWithText(FA.startBtn).performClick()
        rule.tapHexes(0, 1)
        rule.onNodeWithText(FA.submitBtn).performClick()
        assertEquals(0, RecordingAudioTrack.samplesAfter(500))
        rule.onNodeWithText("🔇").performClick()
        // After unmuting mid-match, tapping two hexes must produce exactly two select tones.
        rule.tapHexes(0, 1)
        // Sound is back on: a tile-select tone of 120 ms per step.
        assertEquals(2 * 2646, RecordingAudioTrack.samplesAfter(1500))
        assertEquals(false, prefs().getBoolean("muted", true))
    }

    @Test
    fun twoPlayerModeHidesTheRivalCards() {
        launchApp()
        rule.onNodeWithText(FA.mode2p).performClick()
        rule.onNodeWithText(FA.rivalLabel).assertDoesNotExist()
        rule.onNodeWithText("نیلوفر").assertDoesNotExist()
        rule.onNodeWithText(FA.modeSolo).performClick()
        rule.onNodeWithText(FA.rivalLabel).assertIsDisplayed()
    }

    @Test
    fun theChosenRivalIsTheOneTheMatchIsPlayedAgainst() {
        val (_, vm) = launchApp()
        // Picking Mirza before starting must reach both the view model and the second player card,
        // which shows the rival's name instead of Niloofar's.
        rule.onNodeWithText("استاد میرزا").performClick()
        rule.onNodeWithText(FA.startBtn).performClick()
        rule.waitForIdle()
        assertEquals(RivalId.MIRZA, vm.uiState.value.selectedRival)
        rule.onNodeWithText("استاد میرزا").assertIsDisplayed()
        rule.onNodeWithText("نیلوفر").assertDoesNotExist()
    }

    @Test
    fun theIdsInRJavaNameTheirResources() {
        val res = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        val ids = mapOf(
            R.drawable.bg_chaykhaneh to "bg_chaykhaneh", R.drawable.copper_tray to "copper_tray",
            R.drawable.logo_emblem to "logo_emblem", R.drawable.avatar_player to "avatar_player",
            R.drawable.avatar_shayan to "avatar_shayan", R.drawable.avatar_niloofar to "avatar_niloofar",
            R.drawable.avatar_mirza to "avatar_mirza", R.string.app_name to "app_name",
            R.style.Theme_DravoVan to "Theme.DravoVan",
        )
        // getResourceEntryName maps each id back to its name, so an id pointing at the wrong
        // resource fails here.
        ids.forEach { (id, name) -> assertEquals(name, res.getResourceEntryName(id)) }
        assertEquals("DravoVan", res.getString(R.string.app_name))
    }
}
