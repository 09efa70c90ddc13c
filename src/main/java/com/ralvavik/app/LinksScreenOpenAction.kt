/*
 * Binds one saved link to an open callback as a no-argument action.
 */
package com.ralvavik.app

internal class LinksScreenOpenAction(
    val onOpen: (SavedLink) -> Unit,
    val link: SavedLink,
) : () -> Unit {
    override fun invoke() = onOpen(link)
}
