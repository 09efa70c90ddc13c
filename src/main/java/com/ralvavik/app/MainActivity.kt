package com.ralvavik.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.Modifier

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw edge-to-edge so the app controls the status-bar area.
        enableEdgeToEdge()
        // LinkStore holds only the application context, so it does not retain this activity.
        val store = LinkStore(this)
        setContent {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = Emerald,
                    onPrimary = Slate950,
                    background = Slate950,
                    onBackground = White,
                    surface = Slate850,
                    onSurface = White,
                ),
            ) {
                // Fills the whole window, status-bar area included, with the background color
                // behind JournalApp.
                Surface(modifier = Modifier.fillMaxSize(), color = Slate950) {
                    JournalApp(store)
                }
            }
        }
    }
}
