/*
 * Holds a hinted word, its list of cell indices and the time the hint expires.
 */
package ir.dravovan.app.data

data class HintState(val indices: List<Int>, val word: String, val expiresAt: Long)
