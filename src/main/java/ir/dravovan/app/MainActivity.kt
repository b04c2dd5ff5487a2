package ir.dravovan.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is turned on before setContent, so content draws behind the system bars.
        enableEdgeToEdge()
        setContent { DravoVanApp() }
    }
}
