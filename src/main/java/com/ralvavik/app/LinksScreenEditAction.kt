/*
 * Binds one saved link to an edit callback as a no-argument action.
 */
package com.ralvavik.app

internal class LinksScreenEditAction(
    val onEdit: (SavedLink) -> Unit,
    val link: SavedLink,
) : () -> Unit {
    override fun invoke() = onEdit(link)
}
