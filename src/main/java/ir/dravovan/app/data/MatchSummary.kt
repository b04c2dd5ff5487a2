/*
 * Gathers a match result: the winner, both final scores, territory and per-player stats, every
 * board record, and the coins and XP earned.
 */
package ir.dravovan.app.data

data class MatchSummary(
    val winner: PlayerSide?,
    val p1Final: Int,
    val p2Final: Int,
    val territory: TerritoryStats,
    val p1Stats: PlayerStats,
    val p2Stats: PlayerStats,
    val allBoards: List<CompletedBoardRecord>,
    val coinsEarned: Int,
    val xpEarned: Int,
)
