/*
 * Synthesizes short game sound effects as 16-bit mono PCM and plays each clip through its own
 * static AudioTrack. Each public play method first checks muted. It then picks its notes and
 * passes a block to playAsync, which queues it on one background thread so the caller never
 * blocks. playTone and playSteamWhoosh build sample buffers, and writePcm plays a buffer and
 * sleeps for its length before releasing the track. That sleep makes queued effects play one after
 * another in submission order instead of overlapping.
 */
package ir.dravovan.app.audio

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import ir.dravovan.app.data.PowerType
import java.util.concurrent.Executors
import kotlin.math.exp
import kotlin.math.sin
import kotlin.random.Random

/**
 * Procedural tea-house sound FX via AudioTrack PCM.
 */
class SoundEffectPlayer {
    /**
     * There is one worker thread, and writePcm blocks it for each clip's duration. A multi-note
     * effect therefore holds the queue until its last note ends.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Both the synthesis loops and the AudioTrack format read this rate, so pitch and clip length
     * stay consistent.
     */
    private val sampleRate = 22050

    private val pentatonicHz = doubleArrayOf(293.66, 329.63, 392.00, 440.00, 523.25, 587.33, 659.25, 783.99)

    /**
     * Volatile makes a change from another thread visible here. It is checked only when a sound is
     * requested, so effects already queued still play after muting.
     */
    @Volatile
    var muted: Boolean = false

    fun playTileSelect(stepIndex: Int) {
        if (muted) return
        // The index wraps around the eight notes: stepIndex 9 gives 9 % 8 = 1, which is 329.63 Hz.
        // A negative index is clamped to 0 and plays the first note.
        val freq = pentatonicHz[stepIndex.coerceAtLeast(0) % pentatonicHz.size]
        playAsync { playTone(freq, durationMs = 120, volume = 0.25f) }
    }

    fun playWordSuccess(isSteal: Boolean) {
        if (muted) return
        val notes = if (isSteal) {
            doubleArrayOf(587.33, 783.99, 1046.50)
        } else {
            doubleArrayOf(523.25, 659.25, 783.99)
        }
        playAsync {
            // Each playTone blocks until its note finishes, so the notes sound in sequence: three
            // at 110 ms take about 330 ms.
            notes.forEach { f -> playTone(f, durationMs = 110, volume = 0.28f) }
        }
    }

    fun playWordInvalid() {
        if (muted) return
        playAsync { playTone(165.0, durationMs = 140, volume = 0.22f) }
    }

    fun playPower(powerType: PowerType) {
        if (muted) return
        playAsync {
            when (powerType) {
                PowerType.STEAM -> playSteamWhoosh()
                PowerType.SHIELD -> {
                    playTone(392.0, 90, 0.24f)
                    playTone(587.33, 140, 0.26f)
                }
                PowerType.HINT -> {
                    playTone(659.25, 90, 0.24f)
                    playTone(880.0, 140, 0.26f)
                }
            }
        }
    }

    fun playSticker() {
        if (muted) return
        playAsync {
            playTone(520.0, 60, 0.2f)
            playTone(740.0, 80, 0.22f)
        }
    }

    fun playMatchEnd(won: Boolean) {
        if (muted) return
        val notes = if (won) {
            doubleArrayOf(392.0, 493.88, 587.33, 783.99)
        } else {
            doubleArrayOf(440.0, 392.0, 329.63)
        }
        playAsync {
            notes.forEach { f -> playTone(f, durationMs = 140, volume = 0.28f) }
        }
    }

    private fun playAsync(block: () -> Unit) {
        // The outer runCatching drops a rejected submission. The inner one drops any synthesis or
        // AudioTrack error so it does not escape on the worker thread.
        runCatching {
            executor.execute {
                runCatching { block() }
            }
        }
    }

    private fun playTone(freqHz: Double, durationMs: Int, volume: Float) {
        // The multiplication happens before the division so short durations keep their precision:
        // 22050 * 120 / 1000 = 2646 samples.
        val samples = sampleRate * durationMs / 1000
        val pcm = ShortArray(samples)
        for (i in 0 until samples) {
            val t = i.toDouble() / sampleRate
            // The envelope decays from 1 at the first sample to about exp(-4.5) ≈ 0.011 at the
            // last, so every tone fades out near silence.
            val envelope = exp(-i * 4.5 / samples)
            val sample = sin(2.0 * Math.PI * freqHz * t) * envelope * volume
            pcm[i] = (sample * Short.MAX_VALUE).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        writePcm(pcm)
    }

    private fun playSteamWhoosh() {
        // 22050 * 320 / 1000 gives 7056 samples of noise, about 320 ms.
        val samples = sampleRate * 320 / 1000
        val pcm = ShortArray(samples)
        var filtered = 0.0
        for (i in 0 until samples) {
            // The gain falls linearly from 0.22 to 0 across the clip.
            val envelope = (1.0 - i.toDouble() / samples) * 0.22
            val white = Random.nextDouble(-1.0, 1.0)
            // This one-pole low-pass keeps 72% of the previous output and mixes in 28% of new
            // random noise, which softens the hiss.
            filtered = 0.72 * filtered + 0.28 * white
            pcm[i] = (filtered * envelope * Short.MAX_VALUE).toInt()
                .coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
        }
        writePcm(pcm)
    }

    private fun writePcm(pcm: ShortArray) {
        // Each 16-bit sample is two bytes, so the static buffer is sized exactly to the clip.
        val bytes = pcm.size * 2
        val track = AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(sampleRate)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build(),
            )
            .setBufferSizeInBytes(bytes)
            .setTransferMode(AudioTrack.MODE_STATIC)
            .build()
        try {
            track.write(pcm, 0, pcm.size)
            track.play()
            // The thread sleeps for the clip's length, for example 2646 samples → 120 ms, with a
            // floor of 40 ms, before the track is torn down.
            Thread.sleep((pcm.size * 1000L / sampleRate).coerceAtLeast(40))
        } finally {
            // stop and release are wrapped separately, so release still runs if stop throws. Every
            // clip gets its own track, which is freed here.
            runCatching { track.stop() }
            runCatching { track.release() }
        }
    }
}
