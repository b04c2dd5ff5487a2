package ir.dravovan.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val ChayDarkScheme = darkColorScheme(
    primary = ChayColors.Turquoise,
    onPrimary = Color.White,
    secondary = ChayColors.Gold,
    onSecondary = Color(0xFF1F1302),
    tertiary = ChayColors.Ruby,
    background = ChayColors.DeepTeal,
    onBackground = ChayColors.Cream,
    surface = ChayColors.CardTeal,
    onSurface = ChayColors.Cream,
)

/**
 * Always applies the dark scheme, whatever the system setting; surface is the translucent
 * CardTeal, so content beneath surfaces stays partly visible.
 */
@Composable
fun DravoVanTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = ChayDarkScheme,
        content = content
    )
}
