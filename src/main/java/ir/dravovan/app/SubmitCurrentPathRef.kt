/*
 * Zero-argument function that calls submitCurrentPath on its stored DravoVanViewModel receiver, so
 * the caller supplies no path of its own.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SubmitCurrentPathRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, DravoVanViewModel::class.java, "submitCurrentPath", "submitCurrentPath()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as DravoVanViewModel).submitCurrentPath()
}
