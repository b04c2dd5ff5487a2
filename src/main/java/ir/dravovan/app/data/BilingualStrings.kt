/*
 * Holds the Persian and English interface texts as two fixed UiStrings instances built from
 * positional arguments, plus lookups by language. forLang picks one set. leagueName scans that
 * set's league tiers to name the rank reached at a given XP total.
 */
package ir.dravovan.app.data

object BilingualStrings {
    /**
     * The arguments are positional, so their order must match the UiStrings constructor. Both sets
     * keep the same order, so a new string needs adding to both at the same position. The league
     * tiers are listed in ascending minXp, which leagueName depends on.
     */
    val FA = UiStrings(
        "چای‌واژه", "کل‌کل واژه‌ها و فتح سینی مس در چایخانه",
        "حالت بازی", "نبرد با رقیب", "چالش روزانه", "دو نفره حضوری",
        "انتخاب حریف چایخانه",
        "انگشتت را روی خانه‌های شش‌ضلعی بکش یا یکی‌یکی لمس کن، واژه‌های موضوع را بساز و زمین حریف را تصرف کن!",
        "شروع کل‌کل!",
        "شما", "بازیکن ۱", "بازیکن ۲",
        "نبرد زنده", "نوبت:", "واژه‌ای بکشید...", "پاک", "تأیید ✓",
        "قفل قوری", "بخار چای", "چراغ میرزا", "فیروزه", "آزاد", "زرشکی",
        "واژه در جدول نیست!", "قبلاً ثبت شده!", "واژه اضافی!", "تلافی!",
        "فتح کامل میز +۴۰!", "برنده شدی!", "رقیب این دست را برد!", "مساوی نفس‌گیر!",
        "بازیکن ۱ برنده شد!", "بازیکن ۲ برنده شد!",
        "چایخانه به نام فیروزه سند خورد!",
        "یه استکان چای بخور و دوباره کل‌کل کن!",
        "هر دو به یک اندازه سینی مس را فتح کردید!",
        "سکه", "امتیاز لیگ", "تصرف حریف", "مرور واژه‌های این دست",
        "یه دست دیگه!", "بازگشت به چایخانه", "واژه", "٪",
        listOf(
            LeagueTier(0, "لیگ برنجی"),
            LeagueTier(100, "لیگ فیروزه‌ای"),
            LeagueTier(250, "لیگ سماور طلایی"),
            LeagueTier(500, "لیگ استادان قافیه")
        )
    )

    val EN = UiStrings(
        "DravoVan", "Persian Tea-House Word-Territory Duel",
        "Game Mode", "1v1 vs Rival", "Daily Board", "2P Hotseat",
        "Choose Tea-House Rival",
        "Swipe across adjacent hexes or tap one by one to spell theme words and steal rival territory!",
        "Start Duel!",
        "You", "Player 1", "Player 2",
        "Live Duel", "Turn:", "Trace a word...", "Clear", "Submit ✓",
        "Teapot Lock", "Tea Steam", "Mirza Lamp",
        "Turquoise", "Open", "Ruby",
        "Not in puzzle or bonus list!", "Already claimed!", "Bonus Word!", "Steal!",
        "Tray Sweep +40!", "Victory!", "Rival Took This Round!", "Photo-Finish Draw!",
        "Player 1 Wins!", "Player 2 Wins!",
        "The copper tray shines turquoise!", "Pour another tea and challenge again!",
        "An even battle across the tea house!",
        "Coins", "League XP", "Tiles Stolen", "Round Words Review",
        "Play Again!", "Back to Tea House", "words", "%",
        listOf(
            LeagueTier(0, "Copper League"),
            LeagueTier(100, "Turquoise League"),
            LeagueTier(250, "Golden Samovar"),
            LeagueTier(500, "Grandmaster League")
        )
    )

    /**
     * Every language other than FA falls back to the English set.
     */
    fun forLang(lang: GameLang): UiStrings = if (lang == GameLang.FA) FA else EN

    /**
     * Returns the name of the last tier, in list order, whose minXp is at most xp. With ascending
     * tiers this is the highest tier reached: xp 260 passes 0, 100 and 250 but not 500, giving the
     * third tier.
     */
    fun leagueName(xp: Int, lang: GameLang): String {
        val tiers = forLang(lang).leagues
        // This starting value is the result when no tier matches, for example a negative xp.
        var current = tiers.first().name
        for (tier in tiers) {
            if (xp >= tier.minXp) current = tier.name
        }
        return current
    }
}
