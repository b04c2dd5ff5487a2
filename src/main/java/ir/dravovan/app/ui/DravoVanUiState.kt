package ir.dravovan.app.ui

import ir.dravovan.app.data.AppScreen
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.HexBoard
import ir.dravovan.app.data.HintState
import ir.dravovan.app.data.MatchSummary
import ir.dravovan.app.data.PlayerProfile
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.PlayerStats
import ir.dravovan.app.data.RivalId
import ir.dravovan.app.data.TerritoryStats
import ir.dravovan.app.game.HexGrid

/**
 * Every field has a default, so DravoVanUiState() is the starting lobby state, and updates go
 * through copy(). Equality is structural, so an unchanged copy compares equal. board, hintState,
 * floatingPopup and matchSummary start null.
 */
data class DravoVanUiState(
    val profile: PlayerProfile = PlayerProfile(),
    val screen: AppScreen = AppScreen.LOBBY,
    val selectedMode: GameMode = GameMode.SOLO,
    val selectedRival: RivalId = RivalId.NILOOFAR,
    val board: HexBoard? = null,
    val p1Stats: PlayerStats = PlayerStats(),
    val p2Stats: PlayerStats = PlayerStats(),
    val activeTurn: PlayerSide = PlayerSide.P1,
    val timeLeftSecs: Int = 120,
    val territory: TerritoryStats = TerritoryStats(0, 0, HexGrid.GRID_SIZE, 0, 0),
    val selectedPath: List<Int> = emptyList(),
    val previewText: String = "",
    val previewFeedback: PreviewFeedback = PreviewFeedback.NONE,
    val hintState: HintState? = null,
    val aiPreviewIndices: List<Int> = emptyList(),
    val showSteamOverlay: Boolean = false,
    val bubbleP1: String? = null,
    val bubbleP2: String? = null,
    val floatingPopup: FloatingPopup? = null,
    val nowMs: Long = 0L,
    val matchSummary: MatchSummary? = null
)
