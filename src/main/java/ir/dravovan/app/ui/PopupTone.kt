/*
 * Lists the three tones a FloatingPopup can carry: P1, P2 and STEAL.
 */
package ir.dravovan.app.ui

enum class PopupTone {
    P1,
    P2,
    STEAL
}
