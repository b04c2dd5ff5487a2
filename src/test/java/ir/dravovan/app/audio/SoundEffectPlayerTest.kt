/*
 * Checks through the RecordingAudioTrack shadow that SoundEffectPlayer writes a tone of the
 * expected length and that muting silences every sound; the count is zeroed before each test
 * because an earlier player may still be writing.
 */
package ir.dravovan.app.audio

import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.dravovan.app.RecordingAudioTrack
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(shadows = [RecordingAudioTrack::class])
class SoundEffectPlayerTest {
    @Before
    fun reset() = RecordingAudioTrack.reset()

    @Test
    fun aToneIsSynthesisedAndWrittenToAudioTrack() {
        // 0.12 × 22050 = 2646, so the count matches only if the tone is written as a single
        // channel.
        SoundEffectPlayer().playTileSelect(9)
        // 120 ms at 22050 Hz.
        assertEquals(2646, RecordingAudioTrack.samplesAfter(1000))
    }

    @Test
    fun aMutedPlayerWritesNothing() {
        val player = SoundEffectPlayer().apply { muted = true }
        player.playTileSelect(0)
        player.playWordSuccess(isSteal = true)
        player.playSticker()
        // The sounds are written off the test thread, so the wait gives any write time to land
        // before zero is asserted.
        assertEquals(0, RecordingAudioTrack.samplesAfter(600))
    }
}
