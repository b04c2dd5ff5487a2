/*
 * Renders the end-of-match screen from a MatchSummary. It shows a headline picked from the winner
 * and game mode, a podium comparing both players, a strip of reward cards, and a manifest of every
 * word on every board, tinted by which side claimed it. ResultScreen works out all labels first,
 * then lays the sections out in one vertically scrolling column. PodiumColumn and RewardCard are
 * private building blocks that ResultScreen fills with ready-made strings. Every number goes
 * through PersianUtils.formatNumber with the given lang before it reaches a Text. The buttons only
 * forward to the caller's callbacks, and the screen keeps no state beyond its scroll position.
 */
package ir.dravovan.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.dravovan.app.R
import ir.dravovan.app.data.GameLang
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.MatchSummary
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.data.RivalInfo
import ir.dravovan.app.data.UiStrings
import ir.dravovan.app.game.PersianUtils
import ir.dravovan.app.ui.theme.ChayColors

/**
 * Result screen. Shows the final scores for both players, the reward strip,
 * and a colour-coded word manifest.
 */
@Composable
fun ResultScreen(
    summary: MatchSummary,
    lang: GameLang,
    mode: GameMode,
    rival: RivalInfo?,
    strings: UiStrings,
    onPlayAgain: () -> Unit,
    onBackLobby: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // In local two-player mode both sides sit at the same device, so a P2 win is still a win for
    // someone present; in any other mode P1 is the viewer and P2 is the rival.
    val is2p = mode == GameMode.LOCAL_2P
    val winner = summary.winner

    // Headline.
    val headline = if (is2p) {
        // A null winner means a draw in both modes, so drawTitle is shared; only the P1 and P2
        // branches differ by mode.
        when (winner) {
            PlayerSide.P1 -> strings.p1Win2p
            PlayerSide.P2 -> strings.p2Win2p
            null -> strings.drawTitle
        }
    } else {
        when (winner) {
            PlayerSide.P1 -> strings.winTitle
            PlayerSide.P2 -> strings.loseTitle
            null -> strings.drawTitle
        }
    }
    // The subline only differs from the headline logic for P2: in two-player mode a P2 win still
    // uses sublineWin, and only against a rival does it become sublineLose.
    val subline = when (winner) {
        PlayerSide.P1 -> strings.sublineWin
        null -> strings.sublineDraw
        PlayerSide.P2 -> if (is2p) strings.sublineWin else strings.sublineLose
    }

    // In two-player mode both names come from strings; otherwise P1 is "you" and P2 is the rival's
    // name, falling back to strings.player2 when rival or its name is null.
    val p1Name = if (is2p) strings.player1 else strings.playerYou
    val p2Name = if (is2p) strings.player2 else rival?.name ?: strings.player2
    // The avatar follows the same rule: a fixed drawable in two-player mode, otherwise the rival's
    // avatarRes, with avatar_niloofar when that is null.
    val p2Avatar = if (is2p) R.drawable.avatar_shayan else (rival?.avatarRes ?: R.drawable.avatar_niloofar)

    // The whole screen scrolls, because the word manifest grows with the number of boards and
    // words and can exceed the screen height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Headline.
        Column(
            modifier = Modifier.padding(top = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A handshake glyph marks a draw and a crown marks any win, in either mode.
            Text(if (winner == null) "🤝" else "👑", fontSize = 36.sp)
            Text(
                text = headline,
                color = ChayColors.goldLight,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
            )
            Text(
                text = subline,
                color = ChayColors.textMuted,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
        }

        // Podium: two players with final scores.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = ChayColors.cardTeal,
            border = BorderStroke(1.dp, ChayColors.borderGold),
        ) {
            Row(
                modifier = Modifier.padding(14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // P1 always gets avatar_player and a turquoise ring, matching the turquoise chips
                // for P1 claims in the manifest below. For example, with wordsFound 7 and p1Pct
                // 45, meta reads "7 <wordsUnit> · 45<percentSign>", with digits in lang's form.
                PodiumColumn(
                    avatarRes = R.drawable.avatar_player,
                    ringColors = listOf(ChayColors.turquoiseBright, ChayColors.turquoiseDark),
                    name = p1Name,
                    score = PersianUtils.formatNumber(summary.p1Final, lang),
                    meta = "${PersianUtils.formatNumber(summary.p1Stats.wordsFound, lang)} ${strings.wordsUnit} · ${PersianUtils.formatNumber(summary.territory.p1Pct, lang)}${strings.percentSign}",
                    modifier = Modifier.weight(1f),
                )
                // The VS label takes only its own width, while both podium columns have weight 1f
                // and split the rest of the row equally.
                Text("VS", color = ChayColors.gold, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                // P2's ruby ring matches the ruby chips for P2 claims in the manifest.
                PodiumColumn(
                    avatarRes = p2Avatar,
                    ringColors = listOf(ChayColors.rubyBright, ChayColors.rubyDark),
                    name = p2Name,
                    score = PersianUtils.formatNumber(summary.p2Final, lang),
                    meta = "${PersianUtils.formatNumber(summary.p2Stats.wordsFound, lang)} ${strings.wordsUnit} · ${PersianUtils.formatNumber(summary.territory.p2Pct, lang)}${strings.percentSign}",
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // Reward strip.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each card has weight 1f, so the three cards share the row width equally whatever
            // their text lengths.
            RewardCard(
                label = strings.rewardCoins,
                value = "+${PersianUtils.formatNumber(summary.coinsEarned, lang)}",
                modifier = Modifier.weight(1f),
            )
            RewardCard(
                label = strings.rewardXp,
                value = "+${PersianUtils.formatNumber(summary.xpEarned, lang)}",
                modifier = Modifier.weight(1f),
            )
            // Steals come from p1Stats only and carry no "+" prefix, unlike coins and XP.
            RewardCard(
                label = strings.rewardSteals,
                value = PersianUtils.formatNumber(summary.p1Stats.steals, lang),
                modifier = Modifier.weight(1f),
            )
        }

        // Word manifest.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = ChayColors.cardTeal,
            border = BorderStroke(1.dp, ChayColors.borderGold),
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = strings.reviewLabel,
                    color = ChayColors.goldLight,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))
                // FlowRow wraps the word chips onto as many lines as needed, with 6.dp gaps both
                // ways.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Chips appear board by board in allBoards order, then in each record's word
                    // order. Empty boards or word lists add nothing.
                    summary.allBoards.forEach { record ->
                        record.words.forEach { w ->
                            val bg = when (w.claimedBy) {
                                // The fill colour picks which side claimed the word, or a separate
                                // colour for unclaimed words. The border below uses the same three
                                // cases with the players' ring colours.
                                PlayerSide.P1 -> Color(0x4714B8A6)
                                PlayerSide.P2 -> Color(0x47F43F5E)
                                null -> Color(0x14FFFFFF)
                            }
                            val border = when (w.claimedBy) {
                                PlayerSide.P1 -> ChayColors.turquoiseBright
                                PlayerSide.P2 -> ChayColors.rubyBright
                                null -> Color(0x24FFFFFF)
                            }
                            /**
                             * The clip comes before background so the fill stays inside the
                             * rounded corners. The border uses the same 8.dp shape, and padding
                             * comes last so it sits inside the border around the text.
                             */
                            Text(
                                text = w.display,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(bg)
                                    .border(1.dp, border, RoundedCornerShape(8.dp))
                                    .padding(horizontal = 8.dp, vertical = 3.dp),
                                color = ChayColors.cream,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
            }
        }

        // This spacer adds 4.dp to the column's 10.dp spacing before the buttons. The play-again
        // button paints its gradient through its background modifier and sets a transparent
        // container colour so Material's own fill does not cover it.
        Spacer(Modifier.height(4.dp))
        // Play again (gradient).
        Button(
            onClick = onPlayAgain,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .background(
                    brush = Brush.verticalGradient(listOf(Color(0xFFFBBF24), ChayColors.goldAmber)),
                    shape = RoundedCornerShape(16.dp),
                ),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            border = BorderStroke(2.dp, Color(0xFFFEF08A)),
        ) {
            // A dark label colour is set explicitly to read against the light gradient behind it.
            Text(strings.playAgain, color = Color(0xFF1F1302), fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
        }
        // Back to lobby (outline).
        OutlinedButton(
            onClick = onBackLobby,
            modifier = Modifier
                .fillMaxWidth()
                .height(46.dp),
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.5.dp, ChayColors.borderGold),
        ) {
            // The outlined button keeps the default transparent container and only sets the text
            // colour and the gold border.
            Text(strings.backLobby, color = ChayColors.cream, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Shows one player's avatar ring, name, score and meta line, all as strings already formatted by
 * the caller. The ring comes from a 68.dp circle filled with a linear gradient of ringColors and
 * padded by 3.dp. The avatar then fills the remaining 62.dp circle, leaving a 3.dp gradient ring
 * visible around it.
 */
@Composable
private fun PodiumColumn(
    avatarRes: Int,
    ringColors: List<Color>,
    name: String,
    score: String,
    meta: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(68.dp)
                .clip(CircleShape)
                .background(Brush.linearGradient(ringColors))
                .padding(3.dp),
        ) {
            // The player's name doubles as the accessibility description. Crop fills the circle
            // without distortion and trims any overflow, and the second clip rounds the image
            // itself.
            Image(
                painter = painterResource(avatarRes),
                contentDescription = name,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CircleShape),
            )
        }
        Spacer(Modifier.height(5.dp))
        Text(name, color = ChayColors.cream, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(
            text = score,
            color = ChayColors.goldLight,
            fontSize = 24.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            text = meta,
            color = ChayColors.textMuted,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A small bordered card with a muted label above a highlighted value. The caller passes in the
 * width share through modifier and supplies value already formatted, including any sign.
 */
@Composable
private fun RewardCard(label: String, value: String, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        color = ChayColors.cardTeal,
        border = BorderStroke(1.dp, ChayColors.borderGold),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 9.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(label, color = ChayColors.textMuted, fontSize = 11.sp)
            Spacer(Modifier.height(2.dp))
            Text(
                text = value,
                color = Color(0xFFFDE047),
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
            )
        }
    }
}
