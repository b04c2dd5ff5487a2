package ir.dravovan.app

import ir.dravovan.app.data.StickerItem
import ir.dravovan.app.ui.DravoVanViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

private class SendStickerRef(receiver: Any) :
    FunctionReferenceImpl(1, receiver, DravoVanViewModel::class.java, "sendSticker", "sendSticker(Lir/dravovan/app/data/StickerItem;)V", 0),
    Function1<StickerItem, Any?> {
    /**
     * The receiver is cast on every call, so a receiver that is not a DravoVanViewModel throws
     * ClassCastException.
     */
    override fun invoke(p1: StickerItem) = (receiver as DravoVanViewModel).sendSticker(p1)
}
