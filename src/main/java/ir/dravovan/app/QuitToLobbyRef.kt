/*
 * Bound zero-argument function whose invoke calls quitToLobby on the receiver given at
 * construction, treated as a DravoVanViewModel.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class QuitToLobbyRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, DravoVanViewModel::class.java, "quitToLobby", "quitToLobby()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as DravoVanViewModel).quitToLobby()
}
