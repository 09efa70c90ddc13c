/*
 * Closed set of screens: the link list, or a browser showing one link.
 */
package com.ralvavik.app

internal sealed interface Screen {
    data object Links : Screen
    data class Browser(val link: SavedLink) : Screen
}
