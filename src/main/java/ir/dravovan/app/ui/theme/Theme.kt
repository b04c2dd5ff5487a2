package ir.dravovan.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val ChayDarkScheme = darkColorScheme(
    primary = ChayColors.turquoise,
    onPrimary = Color.White,
    secondary = ChayColors.gold,
    onSecondary = Color(0xFF1F1302),
    tertiary = ChayColors.ruby,
    background = ChayColors.deepTeal,
    onBackground = ChayColors.cream,
    surface = ChayColors.cardTeal,
    onSurface = ChayColors.cream,
)

/**
 * Always applies the dark scheme, whatever the system setting; surface is the translucent
 * cardTeal, so content beneath surfaces stays partly visible.
 */
@Composable
fun DravoVanTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = ChayDarkScheme,
        content = content
    )
}
