/*
 * Describes one popup stored in DravoVanUiState's floatingPopup field, which starts null.
 */
package ir.dravovan.app.ui

data class FloatingPopup(
    val id: Long,
    val anchorIndex: Int,
    val label: String,
    val tone: PopupTone
)
