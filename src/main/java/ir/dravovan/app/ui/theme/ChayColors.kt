package ir.dravovan.app.ui.theme

import androidx.compose.ui.graphics.Color

object ChayColors {
    /** رنگ زمینه اصلی */
    val DeepTeal = Color(0xFF071618)
    /** رنگ کارت‌ها */
    val CardTeal = Color(0xD90D272B)
    /**
     * Alpha 0xB8 (184/255, about 72%) lets more background show through than CardTeal's 0xD9
     * (about 85%).
     */
    val CardTealSoft = Color(0xB8123438)
    /** فیروزه‌ای */
    val Turquoise = Color(0xFF14B8A6)
    val TurquoiseBright = Color(0xFF2DD4BF)
    val TurquoiseDark = Color(0xFF0F766E)
    /** یاقوت معمولی */
    val Ruby = Color(0xFFF43F5E)
    /** یاقوت روشن */
    val RubyBright = Color(0xFFFB7185)
    val RubyDark = Color(0xFFBE123C)
    /** طلایی */
    val Gold = Color(0xFFEAB308)
    val GoldLight = Color(0xFFFDE68A)
    val GoldAmber = Color(0xFFD97706)
    val Copper = Color(0xFFC87B4C)
    /** رنگ متن خنثی */
    val Cream = Color(0xFFFEF6E4)
    val TextMuted = Color(0xFFCBD5E1)
    /** حاشیه طلایی نیمه‌شفاف */
    val BorderGold = Color(0x6BEAB308)
}
