/*
 * Wraps one java.util.Random built from the seed, so every value and every shuffle advances the
 * same sequence. The order of calls therefore decides the results as much as the seed does.
 */
package ir.dravovan.app.game

import java.util.Collections
import java.util.Random

/**
 * Deterministic random numbers: one seed always gives one sequence, which the daily board and the
 * board generator's retries rest on.
 */
class SeededRng(seed: Long) {
    private val random = Random(seed)

    /** A value in [0, 1). */
    fun nextFloat(): Float = random.nextFloat()

    /** A value in [0, bound). */
    fun nextInt(bound: Int): Int = random.nextInt(bound)

    /** Shuffles [list] in place and returns it. */
    fun <T> shuffle(list: MutableList<T>): MutableList<T> {
        Collections.shuffle(list, random)
        return list
    }
}
