package ir.dravovan.app.data

/**
 * User-visible UI strings.
 */
data class UiStrings(
    val title: String,
    val subtitle: String,

    val modeLabel: String,
    val modeSolo: String,
    val modeDaily: String,
    val mode2p: String,

    val rivalLabel: String,
    val howto: String,

    val startBtn: String,

    val playerYou: String,
    val player1: String,
    val player2: String,
    val liveTag: String,
    val turnPrefix: String,
    val previewIdle: String,

    val clearBtn: String,
    val submitBtn: String,
    val powerShield: String,
    val powerSteam: String,
    val powerHint: String,

    val terrP1: String,
    val terrNeutral: String,
    val terrP2: String,

    val unknownWord: String,
    val alreadyClaimed: String,
    val bonusLabel: String,
    val stealLabel: String,
    val sweepLabel: String,

    val winTitle: String,
    val loseTitle: String,
    val drawTitle: String,
    val p1Win2p: String,
    val p2Win2p: String,
    val sublineWin: String,
    val sublineLose: String,
    val sublineDraw: String,
    val rewardCoins: String,
    val rewardXp: String,
    val rewardSteals: String,
    val reviewLabel: String,
    val playAgain: String,
    val backLobby: String,
    val wordsUnit: String,
    val percentSign: String,

    /** The league tiers. */
    val leagues: List<LeagueTier>,
)
