package ir.dravovan.app.ui.theme

import androidx.compose.ui.graphics.Color

object ChayColors {
    /** رنگ زمینه اصلی */
    val deepTeal = Color(0xFF071618)
    /** رنگ کارت‌ها */
    val cardTeal = Color(0xD90D272B)
    /**
     * Alpha 0xB8 (184/255, about 72%) lets more background show through than cardTeal's 0xD9
     * (about 85%).
     */
    val cardTealSoft = Color(0xB8123438)
    /** فیروزه‌ای */
    val turquoise = Color(0xFF14B8A6)
    val turquoiseBright = Color(0xFF2DD4BF)
    val turquoiseDark = Color(0xFF0F766E)
    /** یاقوت معمولی */
    val ruby = Color(0xFFF43F5E)
    /** یاقوت روشن */
    val rubyBright = Color(0xFFFB7185)
    val rubyDark = Color(0xFFBE123C)
    /** طلایی */
    val gold = Color(0xFFEAB308)
    val goldLight = Color(0xFFFDE68A)
    val goldAmber = Color(0xFFD97706)
    val copper = Color(0xFFC87B4C)
    /** رنگ متن خنثی */
    val cream = Color(0xFFFEF6E4)
    val textMuted = Color(0xFFCBD5E1)
    /** حاشیه طلایی نیمه‌شفاف */
    val borderGold = Color(0x6BEAB308)
}
