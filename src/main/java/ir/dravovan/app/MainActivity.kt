/*
 * Hosts the whole game UI in one activity: onCreate installs the theme and DravoVanApp, which
 * observes the view model's uiState and redraws on each new value. The language in the profile
 * drives the strings, the layout direction and which rivals and stickers are fetched. A fixed top
 * bar shows coins, league, mute and language; below it the screen value picks the lobby, match or
 * result screen. User actions go back to the view model through bound method references, and the
 * view model's new state flows back down to rebuild the tree.
 */
package ir.dravovan.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.dravovan.app.data.AppScreen
import ir.dravovan.app.data.BilingualStrings
import ir.dravovan.app.data.GameLang
import ir.dravovan.app.game.PersianUtils
import ir.dravovan.app.ui.DravoVanViewModel
import ir.dravovan.app.ui.screens.LobbyScreen
import ir.dravovan.app.ui.screens.MatchScreen
import ir.dravovan.app.ui.screens.ResultScreen
import ir.dravovan.app.ui.theme.ChayColors
import ir.dravovan.app.ui.theme.DravoVanTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge lets content draw under the system bars, which is why the content Column
        // applies safeDrawingPadding so the top bar and screens are not hidden behind them.
        enableEdgeToEdge()
        setContent { DravoVanTheme { DravoVanApp() } }
    }
}

/**
 * The default viewModel() returns the instance kept in the activity's ViewModelStore, so state
 * survives configuration changes such as rotation; a caller may pass its own instance instead.
 */
@Composable
fun DravoVanApp(vm: DravoVanViewModel = viewModel()) {
    // collectAsState is called with no initial value, so uiState must already hold a current
    // value; every new state recomposes this function and everything below that reads it.
    val state       by vm.uiState.collectAsState()
    val lang        = state.profile.lang
    val s           = BilingualStrings.forLang(lang)
    // Only FA gives right-to-left; every other GameLang falls back to left-to-right.
    val layoutDir   = if (lang == GameLang.FA) LayoutDirection.Rtl else LayoutDirection.Ltr
    // Both lists are fetched again with the current language whenever this function recomposes, so
    // toggling the language changes the rival and sticker data too.
    val rivals      = vm.getRivals(lang)
    val stickers    = vm.getStickers(lang)

    // Providing the direction here mirrors every Row and start/end padding inside, so in FA the
    // coin and league group sits on the right and the toggles on the left.
    CompositionLocalProvider(LocalLayoutDirection provides layoutDir) {
        // Children are drawn in order: the image, then the scrim over it, then the Column on top;
        // the image is drawn at 0.55 alpha, so the deepTeal background shows through it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ChayColors.deepTeal),
        ) {
            // همه نماهای بازی روی یک بک‌گراند کافه‌خانه می‌نشینند
            Image(
                painter = painterResource(id = R.drawable.bg_chaykhaneh),
                contentDescription = null,
                modifier = Modifier.fillMaxSize().alpha(0.55f),
                contentScale = ContentScale.Crop,
            )
            // پوشش تیره نرم برای خوانایی متن‌ها
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color(0xD9081A1D), Color(0x9E081A1D), Color(0xEB081A1D))
                        )
                    )
            )
            // safeDrawingPadding comes before the fixed padding, so the 14 dp and 10 dp margins
            // are added on top of the system insets rather than overlapping them.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .safeDrawingPadding()
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            ) {
                // ─── نوار بالا (سکه، لیگ، صدا، زبان) ──────────────────
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Leading group of the top bar: the coin pill and the league pill, 6 dp apart.
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Compose clamps corner radii to half the shorter side, so the large
                        // radius gives fully rounded pill ends at any height.
                        Surface(
                            shape = RoundedCornerShape(999.dp),
                            color = ChayColors.cardTeal,
                            border = BorderStroke(1.dp, ChayColors.borderGold),
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text("●", color = ChayColors.gold, fontSize = 13.sp)
                                Spacer(modifier = Modifier.width(5.dp))
                                // The coin count is formatted through PersianUtils with the
                                // current language, so it follows the language toggle along with
                                // the rest of the text.
                                Text(
                                    text = PersianUtils.formatNumber(state.profile.coins, lang),
                                    color = ChayColors.cream,
                                    fontSize = 12.sp, fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                        Surface(
                            shape = RoundedCornerShape(999.dp),
                            color = ChayColors.cardTeal,
                            border = BorderStroke(1.dp, Color(0x7314B8A6)),
                        ) {
                            // The league label is not stored; it is derived from the profile's xp
                            // on each recomposition, so it changes as soon as a new xp value
                            // arrives.
                            Text(
                                text = BilingualStrings.leagueName(state.profile.xp, lang),
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                color = Color(0xFF5EEAD4),
                                fontSize = 12.sp, fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    // Trailing group: mute and language toggles, each a whole pill that takes the
                    // tap.
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                        Surface(
                            shape = RoundedCornerShape(999.dp),
                            color = ChayColors.cardTeal,
                            border = BorderStroke(1.dp, ChayColors.borderGold),
                            modifier = Modifier.clickable { vm.toggleMute() },
                        ) {
                            // The icon is read from state.profile.muted, so it changes only after
                            // the view model emits a state with the flag flipped, not at the tap
                            // itself.
                            Text(
                                text = if (state.profile.muted) "🔇" else "🔊",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                fontSize = 13.sp,
                            )
                        }
                        Surface(
                            shape = RoundedCornerShape(999.dp),
                            color = ChayColors.cardTeal,
                            border = BorderStroke(1.dp, ChayColors.borderGold),
                            modifier = Modifier.clickable { vm.toggleLanguage() },
                        ) {
                            // The label names the language the tap switches to: FA shows "EN", any
                            // other language shows the Persian label.
                            Text(
                                text = if (lang == GameLang.FA) "EN" else "فا",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                color = ChayColors.cream,
                                fontSize = 12.sp, fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }

                // ─── محتوای اصلی ────────────────────────
                Box(modifier = Modifier.weight(1f)) {
                    // Only the content area switches with the screen; the background layers and
                    // top bar above stay in place across lobby, match and result.
                    when (state.screen) {
                        AppScreen.LOBBY -> {
                            // The lobby gets the current mode and rival selections and reports
                            // changes through the view model; onStartMatch leads to startMatch,
                            // which uses those stored selections.
                            LobbyScreen(
                                strings = s,
                                selectedMode = state.selectedMode,
                                selectedRival = state.selectedRival,
                                rivals = rivals,
                                onSelectMode = vm::selectMode,
                                onSelectRival = vm::selectRival,
                                onStartMatch = vm::startMatch,
                            )
                        }
                        // MatchScreen receives the entire UI state as its match argument plus the
                        // sticker list for the current language; path, step, power and sticker
                        // events each map to their own view model method.
                        AppScreen.MATCH -> {
                            // selectedRival is the key into the rivals map for the current
                            // language; a key with no entry gives a null rival.
                            MatchScreen(
                                match = state,
                                strings = s,
                                rival = rivals[state.selectedRival],
                                stickers = stickers,
                                onPathChange = vm::onPathChange,
                                onSelectStep = vm::onSelectStep,
                                onSubmitPath = vm::submitPath,
                                onSubmitCurrentPath = vm::submitCurrentPath,
                                onClearSelection = vm::clearSelection,
                                onActivatePower = vm::activatePower,
                                onSendSticker = vm::sendSticker,
                                onQuitToLobby = vm::quitToLobby,
                            )
                        }
                        AppScreen.RESULT -> {
                            // If matchSummary is null while the screen is RESULT, the content area
                            // stays empty and only the top bar shows; play-again calls the same
                            // startMatch as the lobby, reusing selectedMode and selectedRival.
                            state.matchSummary?.let { summary ->
                                ResultScreen(
                                    summary = summary,
                                    lang = lang,
                                    mode = state.selectedMode,
                                    rival = rivals[state.selectedRival],
                                    strings = s,
                                    onPlayAgain = vm::startMatch,
                                    onBackLobby = vm::quitToLobby,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
