/*
 * Same forwarding as StartMatchRef: each invoke calls DravoVanViewModel.startMatch on the stored
 * receiver, with identical reference metadata.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class StartMatchRefB(receiver: Any) :
    FunctionReferenceImpl(0, receiver, DravoVanViewModel::class.java, "startMatch", "startMatch()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as DravoVanViewModel).startMatch()
}
