package ir.dravovan.app.data

// ── Profile ──────────────────────────────────────────────────────────────────
data class PlayerProfile(
    val coins: Int = 150,
    val xp: Int = 110,
    val lang: GameLang = GameLang.FA,
    val muted: Boolean = false,
)
