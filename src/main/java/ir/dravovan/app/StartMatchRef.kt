/*
 * Bound zero-argument function; each invoke calls startMatch on the stored receiver, treated as a
 * DravoVanViewModel, and returns its result.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class StartMatchRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, DravoVanViewModel::class.java, "startMatch", "startMatch()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as DravoVanViewModel).startMatch()
}
