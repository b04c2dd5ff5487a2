/*
 * One-argument function that hands a RivalId to DravoVanViewModel.selectRival on its receiver; the
 * arity, name and signature given to FunctionReferenceImpl describe that target.
 */
package ir.dravovan.app

import ir.dravovan.app.data.RivalId
import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SelectRivalRef(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DravoVanViewModel::class.java, "selectRival", "selectRival(Lir/dravovan/app/data/RivalId;)V", 0),
    Function1<RivalId, Any?> {
    override fun invoke(p1: RivalId) = (receiver as DravoVanViewModel).selectRival(p1)
}
