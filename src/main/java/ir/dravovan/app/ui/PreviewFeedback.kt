package ir.dravovan.app.ui

/**
 * NONE is the default in DravoVanUiState, so a fresh state is neither GOOD nor ERROR.
 */
enum class PreviewFeedback {
    NONE,
    GOOD,
    ERROR
}
