/*
 * Per-rival tuning: delay window in ms, scoring weights and the chance of using a power.
 */
package ir.dravovan.app.game

internal data class AiProfile(
    val minDelayMs: Long,
    val maxDelayMs: Long,
    val stealWeight: Float,
    val lengthPreference: Float,
    val powerChance: Float,
)
