/*
 * AI update outcomes: a hint of path cell indices, or a move plus any power used.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.PowerResult
import ir.dravovan.app.data.SubmitResult

sealed interface AiEvent {
    data class Preview(val indices: List<Int>) : AiEvent
    data class Move(val moveResult: SubmitResult?, val powerUsed: PowerResult?) : AiEvent
}
