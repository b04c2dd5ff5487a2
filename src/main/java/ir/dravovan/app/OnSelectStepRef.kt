/*
 * Forwards an Int step to DravoVanViewModel.onSelectStep on the bound receiver; the signature
 * string records the parameter as a primitive int.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class OnSelectStepRef(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DravoVanViewModel::class.java, "onSelectStep", "onSelectStep(I)V", 0),
    Function1<Int, Any?> {
    override fun invoke(p1: Int) = (receiver as DravoVanViewModel).onSelectStep(p1)
}
