/*
 * Result of a power attempt, with ok plus optional reason, type, indices and timestamp.
 */
package ir.dravovan.app.data

data class PowerResult(
    val ok: Boolean,
    val reason: String? = null,
    val powerType: PowerType? = null,
    val affectedIndices: List<Int> = emptyList(),
    val until: Long = 0
)
