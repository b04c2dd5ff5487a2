package ir.dravovan.app.game

/**
 * What one MatchEngine.tick changed: timedOut once the match is over, turnChanged when a 2-player
 * turn was handed to the other side.
 */
data class TickResult(val timedOut: Boolean, val turnChanged: Boolean)
