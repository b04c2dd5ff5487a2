/*
 * Builds the lobby screen, where the player picks a game mode and a rival and then starts a match.
 * The screen holds no state of its own. It draws from `selectedMode`, `selectedRival` and
 * `rivals`, and it reports taps only through `onSelectMode`, `onSelectRival` and `onStartMatch`. A
 * chip or card changes its highlight only after the caller passes the new selection back in.
 * `ModeChip` draws each of the three mode buttons, and the rival cards are built inline for every
 * id present in `rivals`.
 */
package ir.dravovan.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ir.dravovan.app.R
import ir.dravovan.app.data.GameMode
import ir.dravovan.app.data.RivalId
import ir.dravovan.app.data.RivalInfo
import ir.dravovan.app.data.UiStrings
import ir.dravovan.app.ui.theme.ChayColors

// شاشة الاستعداد: اختيار نمط اللعب (مفرد/يومي/محلي) والخصم، ثم بدء المباراة.
@Composable
fun LobbyScreen(
    strings: UiStrings,
    selectedMode: GameMode,
    selectedRival: RivalId,
    rivals: Map<RivalId, RivalInfo>,
    onSelectMode: (GameMode) -> Unit,
    onSelectRival: (RivalId) -> Unit,
    onStartMatch: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole lobby sits in one vertically scrolling column, so the start button stays reachable
    // when the content is taller than the screen. Sections are 10dp apart.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ترويسة: الشعار والعنوان والعنوان الفرعي
        Column(
            modifier = Modifier.padding(top = 4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The logo is clipped and bordered with the same 24dp rounded shape, so the gold
            // border follows the clipped corners. Crop fills the 92dp square without letterboxing.
            Image(
                painter = painterResource(R.drawable.logo_emblem),
                contentDescription = strings.title,
                modifier = Modifier
                    .size(92.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .border(2.dp, ChayColors.gold, RoundedCornerShape(24.dp)),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                strings.title,
                fontSize = 30.sp,
                fontWeight = FontWeight.ExtraBold,
                color = ChayColors.goldLight,
            )
            Text(
                strings.subtitle,
                fontSize = 13.sp,
                color = ChayColors.textMuted,
                textAlign = TextAlign.Center,
            )
        }

        // نمط اللعب: مفرد / يومي / محلي اثنان
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(18.dp),
            color = ChayColors.cardTeal,
            border = BorderStroke(1.dp, ChayColors.borderGold),
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    strings.modeLabel,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    color = ChayColors.goldLight,
                )
                Spacer(Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // A chip is highlighted only when `selectedMode` equals its mode. `weight(1f)`
                    // on each chip splits the row into three equal widths, whatever the label
                    // lengths.
                    ModeChip("⚔️", strings.modeSolo, selectedMode == GameMode.SOLO,
                        { onSelectMode(GameMode.SOLO) }, Modifier.weight(1f))
                    ModeChip("☀️", strings.modeDaily, selectedMode == GameMode.DAILY,
                        { onSelectMode(GameMode.DAILY) }, Modifier.weight(1f))
                    ModeChip("👥", strings.mode2p, selectedMode == GameMode.LOCAL_2P,
                        { onSelectMode(GameMode.LOCAL_2P) }, Modifier.weight(1f))
                }
            }
        }

        // اختيار الخصم (إلا في اللعب المحلي لاثنين) — بطاقات بصورة ومستوى الصعوبة
        if (selectedMode != GameMode.LOCAL_2P) {
            // This section exists only outside `LOCAL_2P`. In two-player mode `selectedRival` is
            // still received but nothing draws it.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = ChayColors.cardTeal,
                border = BorderStroke(1.dp, ChayColors.borderGold),
            ) {
                Column(
                    modifier = Modifier.padding(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        strings.rivalLabel,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        color = ChayColors.goldLight,
                    )
                    Spacer(Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Cards follow the declaration order of `RivalId`, not the map's order. An
                        // id with no entry in `rivals` is skipped. For example, if the map holds
                        // two of the ids, only two cards appear and each takes half the row.
                        for (id in RivalId.entries) {
                            val info = rivals[id] ?: continue
                            // If `selectedRival` has no entry in the map, no card is highlighted.
                            val selected = selectedRival == id
                            // `clickable` is on the card's whole modifier, so a tap anywhere on
                            // the card selects that rival through `onSelectRival`. The fill and
                            // border colors switch on `selected`.
                            Surface(
                                modifier = Modifier.weight(1f).clickable(onClick = { onSelectRival(id) }),
                                shape = RoundedCornerShape(14.dp),
                                color = Color(if (selected) 0x38EAB308 else 0x0DFFFFFF),
                                border = BorderStroke(1.5.dp, if (selected) ChayColors.gold else Color(0x24FFFFFF)),
                            ) {
                                Column(
                                    modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    // The avatar is cropped to a circle, and its border uses the
                                    // same `CircleShape` so the ring matches the crop.
                                    Image(
                                        painter = painterResource(info.avatarRes),
                                        contentDescription = info.name,
                                        modifier = Modifier
                                            .size(54.dp)
                                            .clip(CircleShape)
                                            .border(2.dp, ChayColors.goldLight, CircleShape),
                                        contentScale = ContentScale.Crop,
                                    )
                                    Spacer(Modifier.height(4.dp))
                                    // The name is limited to one line with an ellipsis, so a long
                                    // name cannot make one card taller than its neighbours.
                                    Text(
                                        info.name,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = ChayColors.cream,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    Spacer(Modifier.height(2.dp))
                                    // The background is applied before the padding, so the dark
                                    // pill extends around the padded text. A 999dp corner radius
                                    // rounds the ends fully for any text height.
                                    Text(
                                        info.difficulty,
                                        fontSize = 10.sp,
                                        color = ChayColors.goldLight,
                                        modifier = Modifier
                                            .background(Color(0x59000000), RoundedCornerShape(999.dp))
                                            .padding(horizontal = 7.dp, vertical = 1.dp),
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // شرح طريقة اللعب
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0x520F766E),
            border = BorderStroke(1.dp, Color(0x525EEAD4)),
        ) {
            // The how-to text is centered with an 18sp line height, so wrapped lines stay evenly
            // spaced inside the box.
            Text(
                strings.howto,
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                fontSize = 12.sp,
                color = Color(0xFFE2E8F0),
                lineHeight = 18.sp,
                textAlign = TextAlign.Center,
            )
        }

        Spacer(Modifier.height(2.dp))
        // زر شفاف فوق خلفية متدرجة
        Button(
            onClick = onStartMatch,
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(2.dp, Color(0xFFFEF08A)),
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .background(
                    Brush.verticalGradient(listOf(Color(0xFFFBBF24), ChayColors.goldAmber)),
                    RoundedCornerShape(16.dp),
                ),
        ) {
            // The label uses a fixed dark color because it sits on the light gradient rather than
            // on a theme color.
            Text(
                strings.startBtn,
                fontSize = 19.sp,
                fontWeight = FontWeight.ExtraBold,
                color = Color(0xFF1F1302),
            )
        }
    }
}

/**
 * Draws one mode option as an icon above a label. The caller's modifier, which carries the row
 * weight, comes first and `clickable` is appended, so the whole chip is the tap target. `selected`
 * switches both the fill and the border color.
 */
@Composable
private fun ModeChip(
    icon: String, label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = Color(if (selected) 0x5914B8A6 else 0x0DFFFFFF),
        border = BorderStroke(1.5.dp, if (selected) ChayColors.turquoiseBright else Color(0x24FFFFFF)),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 9.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon is a plain string drawn as text, so the emoji the caller passes is rendered
            // at 18sp.
            Text(icon, fontSize = 18.sp)
            Spacer(Modifier.height(3.dp))
            // The label is limited to one centered line with an ellipsis, so equal-width chips
            // keep the same height when a translated label is long.
            Text(
                label,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = ChayColors.cream,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
