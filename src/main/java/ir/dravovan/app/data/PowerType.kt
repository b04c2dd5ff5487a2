/*
 * Fixed cost and millisecond duration per power: SHIELD and STEAM cost 2, HINT costs 1.
 */
package ir.dravovan.app.data

enum class PowerType(val cost: Int, val durationMs: Long) {
    SHIELD(2, 12_000L),
    STEAM(2, 8_000L),
    HINT(1, 6_000L)
}
