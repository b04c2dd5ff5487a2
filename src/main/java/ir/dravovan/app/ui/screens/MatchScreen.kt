/*
 * Draws a running match from DravoVanUiState and turns every tap into a callback, so the view
 * model owns all state and this code only reads it. Values read once at the top feed the rows
 * below: the language, whether the mode is local two-player, the player names, the rival avatar
 * and the territory split. The rows stack as status bar, player cards, category and hex board,
 * territory bar, word preview, clear and submit, powers and stickers. PlayerCard and PowerChip are
 * private pieces reused for each player and each power. MatchFlowTest matches several texts
 * exactly, so their formats are part of what the tests check.
 */
package ir.dravovan.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.dravovan.app.R
import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.PlayerStats
import ir.dravovan.app.data.PowerType
import ir.dravovan.app.data.RivalInfo
import ir.dravovan.app.data.StickerItem
import ir.dravovan.app.data.UiStrings
import ir.dravovan.app.game.PersianUtils
import ir.dravovan.app.ui.DravoVanUiState
import ir.dravovan.app.ui.PreviewFeedback
import ir.dravovan.app.ui.components.HexBoardCanvas
import ir.dravovan.app.ui.theme.ChayColors

/**
 * Match screen: timer, both players, the board, the territory bar, the preview line and the
 * controls. It keeps no state of its own; everything comes from [match] and goes out through the
 * callbacks.
 */
@Composable
fun MatchScreen(
    match: DravoVanUiState,
    strings: UiStrings,
    rival: RivalInfo?,
    stickers: List<StickerItem>,
    onPathChange: (List<Int>) -> Unit,
    onSelectStep: (Int) -> Unit,
    onSubmitPath: (List<Int>) -> Unit,
    onSubmitCurrentPath: () -> Unit,
    onClearSelection: () -> Unit,
    onActivatePower: (PowerType) -> Unit,
    onSendSticker: (StickerItem) -> Unit,
    onQuitToLobby: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every number on this screen goes through PersianUtils.formatNumber with this language, so FA
    // shows Persian digits and EN shows Latin ones.
    val lang = match.profile.lang
    // Only LOCAL_2P counts as two-player. Every other mode takes the rival branch below and never
    // shows a turn label or an active card border.
    val is2p = match.selectedMode == GameMode.LOCAL_2P
    // Names and the rival avatar are picked as ResultScreen picks them.
    val p1Name = if (is2p) strings.player1 else strings.playerYou
    // Outside two-player, a null rival falls back to the generic player-2 label. In two-player the
    // rival is ignored even if one is set.
    val p2Name = if (is2p) strings.player2 else rival?.name ?: strings.player2
    // When no rival is given, the fallback avatar is avatar_niloofar. In two-player the second
    // seat always uses avatar_shayan.
    val p2Avatar = if (is2p) R.drawable.avatar_shayan else (rival?.avatarRes ?: R.drawable.avatar_niloofar)
    // territory carries both the cell counts (p1, neutral, p2), which size the bar, and the whole
    // percentages (p1Pct, p2Pct), which label it.
    val territory = match.territory

    // verticalScroll lets the whole stack scroll when it is taller than the window, instead of
    // cutting off the lower controls.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // نوار وضعیت: برچسب زنده، نوبت (دو نفره)، زمان و خروج
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The live tag is shown in every mode; only the turn label after it depends on
            // two-player.
            Text(
                "● ${strings.liveTag}",
                color = ChayColors.rubyBright,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            if (is2p) {
                // Only P1 is tested, so any other activeTurn value reads as player 2. The label
                // color follows the same split, turquoise for P1 and ruby otherwise, matching the
                // card accents below.
                val turnName = if (match.activeTurn == PlayerSide.P1) strings.player1 else strings.player2
                Text(
                    "${strings.turnPrefix} $turnName",
                    color = if (match.activeTurn == PlayerSide.P1) ChayColors.turquoiseBright else ChayColors.rubyBright,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The weighted spacer takes all free width and pushes the timer and quit pills to the
            // far end of the row. Row mirrors this in right-to-left layouts.
            Spacer(Modifier.weight(1f))
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = ChayColors.cardTeal,
                border = BorderStroke(1.dp, ChayColors.borderGold),
            ) {
                // MatchFlowTest finds the timer by the exact text "⏱ 120", so the icon, the single
                // space and the digit formatting must stay as they are.
                Text(
                    "⏱ ${PersianUtils.formatNumber(match.timeLeftSecs, lang)}",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    color = ChayColors.goldLight,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Quitting is a plain clickable surface with no confirmation: one tap calls
            // onQuitToLobby. The tests reach it by its "✕" text.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = ChayColors.cardTeal,
                border = BorderStroke(1.dp, ChayColors.borderGold),
                modifier = Modifier.clickable(onClick = onQuitToLobby),
            ) {
                Text(
                    "✕",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    color = ChayColors.cream,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // بازیکن‌ها: آواتار، نام، امتیاز، مکعب‌ها و حباب گفتگو
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The first card always uses avatar_player and the turquoise accent; the second uses
            // the rival or player-2 avatar and ruby. active is false for both outside two-player,
            // so solo cards never get the bright border.
            PlayerCard(
                avatarRes = R.drawable.avatar_player,
                name = p1Name,
                stats = match.p1Stats,
                accent = ChayColors.turquoiseBright,
                active = is2p && match.activeTurn == PlayerSide.P1,
                bubble = match.bubbleP1,
                lang = lang,
                modifier = Modifier.weight(1f),
            )
            PlayerCard(
                avatarRes = p2Avatar,
                name = p2Name,
                stats = match.p2Stats,
                accent = ChayColors.rubyBright,
                active = is2p && match.activeTurn == PlayerSide.P2,
                bubble = match.bubbleP2,
                lang = lang,
                modifier = Modifier.weight(1f),
            )
        }

        // دسته و صفحه شش‌ضلعی
        match.board?.let { board ->
            Text(
                board.categoryTitle,
                modifier = Modifier.fillMaxWidth(),
                color = ChayColors.goldLight,
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )
            // Both the category title and the board are skipped while board is null. Path tracing
            // lives inside HexBoardCanvas: it reports the growing path through onPathChange,
            // single taps through onSelectStep and a finished path through onSubmitPath. This
            // screen only hands it the state it gets, nowMs included. The testTag is how
            // MatchFlowTest finds the board.
            HexBoardCanvas(
                board = board,
                selectedPath = match.selectedPath,
                hintState = match.hintState,
                aiPreviewIndices = match.aiPreviewIndices,
                showSteamOverlay = match.showSteamOverlay,
                floatingPopup = match.floatingPopup,
                nowMs = match.nowMs,
                onPathChange = onPathChange,
                onSubmitPath = onSubmitPath,
                onSelectStep = onSelectStep,
                modifier = Modifier.testTag("hexBoard"),
            )
        }

        // نوار قلمرو: فیروزه، آزاد، زرشکی
        Column {
            // This is a 10 dp rounded bar split by weight, where each segment's width is its count
            // over the sum of the counts present. For example, 12 P1, 30 neutral and 18 P2 cells
            // give 20%, 50% and 30% of the width.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .clip(RoundedCornerShape(999.dp)),
            ) {
                // A segment is added only when its count is above zero, because Compose rejects a
                // weight of zero. An empty side simply disappears and the others fill the bar;
                // with all three counts at zero the row stays empty.
                if (territory.p1 > 0) Box(Modifier.weight(territory.p1.toFloat()).fillMaxSize().background(ChayColors.turquoise))
                if (territory.neutral > 0) Box(Modifier.weight(territory.neutral.toFloat()).fillMaxSize().background(Color(0x33FFFFFF)))
                if (territory.p2 > 0) Box(Modifier.weight(territory.p2.toFloat()).fillMaxSize().background(ChayColors.ruby))
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 3.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Neutral is taken as what remains after the two players' percentages, not read
                // from territory, so the three labels always add up to 100. For example, p1Pct 33
                // and p2Pct 33 give 34.
                val neutralPct = 100 - territory.p1Pct - territory.p2Pct
                // percentSign comes from the strings, so each language supplies its own sign after
                // the number.
                Text("${strings.terrP1} ${PersianUtils.formatNumber(territory.p1Pct, lang)}${strings.percentSign}", color = ChayColors.turquoiseBright, fontSize = 11.sp)
                Text("${strings.terrNeutral} ${PersianUtils.formatNumber(neutralPct, lang)}${strings.percentSign}", color = ChayColors.textMuted, fontSize = 11.sp)
                Text("${strings.terrP2} ${PersianUtils.formatNumber(territory.p2Pct, lang)}${strings.percentSign}", color = ChayColors.rubyBright, fontSize = 11.sp)
            }
        }

        // خط پیش‌نمایش واژه
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = ChayColors.cardTeal,
            border = BorderStroke(1.dp, ChayColors.borderGold),
        ) {
            // previewText is shown as given, and previewFeedback only picks its color: cream for
            // NONE, turquoise for GOOD, ruby for ERROR. One line with an ellipsis keeps a long
            // traced word from growing the box.
            Text(
                match.previewText,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                color = when (match.previewFeedback) {
                    PreviewFeedback.NONE -> ChayColors.cream
                    PreviewFeedback.GOOD -> ChayColors.turquoiseBright
                    PreviewFeedback.ERROR -> ChayColors.rubyBright
                },
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        // پاک و تأیید
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Clear only calls back; emptying selectedPath and resetting the preview are left to
            // the view model.
            OutlinedButton(
                onClick = onClearSelection,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.5.dp, ChayColors.borderGold),
            ) {
                Text(strings.clearBtn, color = ChayColors.cream, fontWeight = FontWeight.Bold)
            }
            // The amber gradient is drawn by the background modifier in the same 14 dp shape. The
            // container color is transparent so the button's own fill does not cover it.
            Button(
                onClick = onSubmitCurrentPath,
                modifier = Modifier
                    .weight(1f)
                    .background(
                        Brush.verticalGradient(listOf(Color(0xFFFBBF24), ChayColors.goldAmber)),
                        RoundedCornerShape(14.dp),
                    ),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            ) {
                // Dark text on the gold gradient. The tests click this button by its submitBtn
                // text, which calls onSubmitCurrentPath with no path argument, unlike the board's
                // own submit.
                Text(strings.submitBtn, color = Color(0xFF1F1302), fontWeight = FontWeight.ExtraBold)
            }
        }

        // قدرت‌ها با هزینه مکعب
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The three powers are fixed here in this order. Each chip reads its cost from
            // PowerType and passes its type back, so whether the player has enough cubes is
            // decided by the callback; the chip is never disabled.
            PowerChip("🔒", strings.powerShield, PowerType.SHIELD, lang, onActivatePower, Modifier.weight(1f))
            PowerChip("♨️", strings.powerSteam, PowerType.STEAM, lang, onActivatePower, Modifier.weight(1f))
            PowerChip("💡", strings.powerHint, PowerType.HINT, lang, onActivatePower, Modifier.weight(1f))
        }

        // برچسب‌های گفتگو
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // One equal-width chip per sticker, in list order; an empty list leaves an empty row.
            // Each tap calls onSendSticker, so any cooldown lies with the receiver.
            for (sticker in stickers) {
                Surface(
                    modifier = Modifier.weight(1f).clickable { onSendSticker(sticker) },
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0x0DFFFFFF),
                    border = BorderStroke(1.dp, Color(0x24FFFFFF)),
                ) {
                    Text(
                        sticker.emoji,
                        modifier = Modifier.padding(vertical = 6.dp),
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * One player's card: avatar, name, score and cubes, with the speech bubble above it while one is
 * shown. An active card (the 2-player turn holder) gets a bright border.
 */
@Composable
private fun PlayerCard(
    avatarRes: Int,
    name: String,
    stats: PlayerStats,
    accent: Color,
    active: Boolean,
    bubble: String?,
    lang: GameLang,
    modifier: Modifier = Modifier,
) {
    // The bubble sits above the card inside the same column. While one is shown the card is pushed
    // down, so the two cards in the row can stand at different heights.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        if (bubble != null) {
            // Padding before the background leaves a 4 dp gap below the cream fill. Padding after
            // it gives the text an inner margin.
            Text(
                bubble,
                modifier = Modifier
                    .padding(bottom = 4.dp)
                    .background(ChayColors.cream, RoundedCornerShape(12.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color(0xFF1F1302),
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
            )
        }
        // Only when active does the border double to 2 dp and take the player's accent color;
        // otherwise it stays 1 dp gold.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = ChayColors.cardTeal,
            border = BorderStroke(if (active) 2.dp else 1.dp, if (active) accent else ChayColors.borderGold),
        ) {
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The name doubles as the avatar's content description.
                Image(
                    painter = painterResource(avatarRes),
                    contentDescription = name,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .border(2.dp, accent, CircleShape),
                    contentScale = ContentScale.Crop,
                )
                Column {
                    Text(
                        name,
                        color = ChayColors.cream,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The score is the large figure. MatchFlowTest finds it by its plain digits
                    // after a word is scored or the rival scores.
                    Text(
                        PersianUtils.formatNumber(stats.score, lang),
                        color = ChayColors.goldLight,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                    Text(
                        "🧊 ${PersianUtils.formatNumber(stats.cubes, lang)}",
                        color = ChayColors.textMuted,
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}

/** A power button showing its name and its cube cost. */
@Composable
private fun PowerChip(
    icon: String,
    label: String,
    powerType: PowerType,
    lang: GameLang,
    onActivatePower: (PowerType) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole chip is clickable and always calls onActivatePower with its own type, whatever the
    // player's cube count.
    Surface(
        modifier = modifier.clickable { onActivatePower(powerType) },
        shape = RoundedCornerShape(12.dp),
        color = ChayColors.cardTealSoft,
        border = BorderStroke(1.dp, ChayColors.borderGold),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // MatchFlowTest clicks a power by this exact text, icon then label, for example "💡 "
            // followed by the hint label.
            Text("$icon $label", color = ChayColors.cream, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The cost is read from the PowerType itself, so changing a price changes the chip
            // without touching this screen.
            Text("🧊 ${PersianUtils.formatNumber(powerType.cost, lang)}", color = ChayColors.goldLight, fontSize = 10.sp)
        }
    }
}
