/*
 * Zero-argument function object that holds a receiver and, when invoked, calls clearSelection on
 * it as a DravoVanViewModel.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class ClearSelectionRef(receiver: Any) :
    FunctionReferenceImpl(0, receiver, DravoVanViewModel::class.java, "clearSelection", "clearSelection()V", 0),
    Function0<Any?> {
    override fun invoke() = (receiver as DravoVanViewModel).clearSelection()
}
