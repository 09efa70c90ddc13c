/*
 * Binds one saved link to a delete callback as a no-argument action.
 */
package com.ralvavik.app

internal class LinksScreenDeleteAction(
    val onDelete: (SavedLink) -> Unit,
    val link: SavedLink,
) : () -> Unit {
    override fun invoke() = onDelete(link)
}
