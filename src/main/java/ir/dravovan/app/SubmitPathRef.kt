/*
 * One-argument function that passes a List<Int> path to DravoVanViewModel.submitPath on its
 * receiver; the signature records the parameter as java.util.List.
 */
package ir.dravovan.app

import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SubmitPathRef(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DravoVanViewModel::class.java, "submitPath", "submitPath(Ljava/util/List;)V", 0),
    Function1<List<Int>, Any?> {
    override fun invoke(p1: List<Int>) = (receiver as DravoVanViewModel).submitPath(p1)
}
