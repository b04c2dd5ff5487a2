/*
 * One-argument function that hands a GameMode to DravoVanViewModel.selectMode on its receiver; the
 * arity, name and signature given to FunctionReferenceImpl describe that target.
 */
package ir.dravovan.app

import ir.dravovan.app.data.GameMode
import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SelectModeRef(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DravoVanViewModel::class.java, "selectMode", "selectMode(Lir/dravovan/app/data/GameMode;)V", 0),
    Function1<GameMode, Any?> {
    override fun invoke(p1: GameMode) = (receiver as DravoVanViewModel).selectMode(p1)
}
