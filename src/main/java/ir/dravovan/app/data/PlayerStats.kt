/*
 * Immutable per-player counters: cubes start at 2, every other field at 0.
 */
package ir.dravovan.app.data

data class PlayerStats(
    val score: Int = 0,
    val cubes: Int = 2,
    val wordsFound: Int = 0,
    val bonusFound: Int = 0,
    val steals: Int = 0,
    val streak: Int = 0,
    val maxStreak: Int = 0
)
