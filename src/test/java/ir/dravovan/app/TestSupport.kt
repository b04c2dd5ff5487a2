/*
 * Shared Robolectric helpers for the app's UI and audio tests: they open the profile preferences,
 * launch MainActivity with a fresh view model, run the main looper's clock forward, turn hex
 * indices into touch points on the board node, and count the audio samples written through a
 * shadowed AudioTrack. The tap and drag helpers depend on hexCenter reproducing the board's layout
 * exactly. RecordingAudioTrack keeps one static count that every player and test shares, so reset
 * must run before each measurement.
 */
package ir.dravovan.app

import android.content.Context
import android.media.AudioTrack
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.dravovan.app.game.HexGrid
import ir.dravovan.app.ui.DravoVanViewModel
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLooper

/**
 * Opens the preferences file named dravovan_profile_v1 from the test Application's context, so
 * every call within a test reaches the same file.
 */
fun prefs() = ApplicationProvider.getApplicationContext<Context>()
    .getSharedPreferences("dravovan_profile_v1", Context.MODE_PRIVATE)

/** Starts the app from MainActivity; returns the scenario and the view model its screens use. */
fun launchApp(): Pair<ActivityScenario<MainActivity>, DravoVanViewModel> {
    // The factory keeps the first test's Application in a static; each test has a new one.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
        .apply { isAccessible = true }.set(null, null)
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    lateinit var vm: DravoVanViewModel
    // onActivity runs the block before it returns, so vm is set by the time it is read below;
    // using the activity as owner gives the instance held in that activity's ViewModelStore.
    scenario.onActivity { vm = ViewModelProvider(it)[DravoVanViewModel::class.java] }
    return scenario to vm
}

/** Runs the main looper's clock forward (the app's clock too, in instrumented packages). */
fun ComposeTestRule.advance(ms: Long) {
    // Runs every main-looper task that falls due within ms, and waitForIdle then lets Compose
    // recompose and lay out before the test asserts.
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    waitForIdle()
}

/** The centre of a hex in the board node's coordinates, laid out as HexBoardCanvas lays it. */
private fun ComposeTestRule.hexCenter(index: Int, width: Float): Offset {
    val density = density.density
    val (logicalWidth, _) = HexGrid.getBoardDimensions(38f, 6f)
    // 8 dp of padding is removed on each side before scaling; for example, a node 800 px wide at
    // density 2 leaves 768 px, and the scale is 768 divided by the logical width.
    val scale = (width - 16f * density) / logicalWidth
    val c = HexGrid.getHexCenter(index, 38f, 6f)
    // The same scale applies to both axes, with the board shifted 8 dp right and 10 dp down; if
    // these numbers drift from the board's own layout, taps land on the wrong hex.
    return Offset(8f * density + c.x * scale, 10f * density + c.y * scale)
}

/**
 * Each tap is a separate click followed by an idle wait, so every later tap sees the state the
 * earlier one produced.
 */
fun ComposeTestRule.tapHexes(vararg indices: Int) = indices.forEach { index ->
    onNodeWithTag("hexBoard").performTouchInput { click(hexCenter(index, width.toFloat())) }
    waitForIdle()
}

fun ComposeTestRule.dragHexes(path: List<Int>) {
    // Down on the first hex, a move to each later hex and one up form a single gesture; an empty
    // path throws at path[0].
    onNodeWithTag("hexBoard").performTouchInput {
        down(hexCenter(path[0], width.toFloat()))
        path.drop(1).forEach { moveTo(hexCenter(it, width.toFloat())) }
        up()
    }
    waitForIdle()
}

/** Counts the 16-bit samples the app writes to AudioTrack. */
@Implements(AudioTrack::class)
class RecordingAudioTrack : ShadowAudioTrack() {
    @Implementation
    protected fun native_write_short(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, format: Int, isBlocking: Boolean): Int {
        // Reporting the full size as written means the caller sees every sample accepted.
        samples.addAndGet(sizeInShorts)
        return sizeInShorts
    }

    companion object {
        /**
         * Atomic because the player's worker thread writes while the test thread reads, and it is
         * static so the count outlasts any single player.
         */
        val samples = AtomicInteger()

        /** Waits until no earlier player is still writing, then starts the count at zero. */
        fun reset() {
            // Polls every 300 ms until the count stops changing, so writes still coming from an
            // earlier test's player can't land after the count is zeroed.
            do {
                val before = samples.get()
                Thread.sleep(300)
            } while (samples.get() != before)
            samples.set(0)
        }

        /** Samples written once the player's worker has had [ms] to play what was queued. */
        fun samplesAfter(ms: Long): Int {
            // A fixed wait with no handshake with the worker, so ms must be long enough for
            // everything queued to be written.
            Thread.sleep(ms)
            return samples.get()
        }
    }
}
