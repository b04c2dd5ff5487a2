/*
 * Same forwarding as QuitToLobbyRef: each invoke calls DravoVanViewModel.quitToLobby on the stored
 * receiver, with identical reference metadata.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class QuitToLobbyRefB(receiver: Any) :
    FunctionReferenceImpl(0, receiver, DravoVanViewModel::class.java, "quitToLobby", "quitToLobby()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as DravoVanViewModel).quitToLobby()
}
