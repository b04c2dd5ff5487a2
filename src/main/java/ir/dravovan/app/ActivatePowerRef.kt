/*
 * Wraps a receiver as a one-argument function that forwards each PowerType to
 * DravoVanViewModel.activatePower; the metadata given to FunctionReferenceImpl names that method
 * and its JVM signature.
 */
package ir.dravovan.app

import ir.dravovan.app.data.PowerType
import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class ActivatePowerRef(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DravoVanViewModel::class.java, "activatePower", "activatePower(Lir/dravovan/app/data/PowerType;)V", 0),
    Function1<PowerType, Any?> {
    override fun invoke(p1: PowerType) = (receiver as DravoVanViewModel).activatePower(p1)
}
