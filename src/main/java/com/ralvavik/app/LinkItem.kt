/*
 * Draws the link at index as a LinkCard, marks it last when its id equals lastId, and binds each
 * callback to that link; index must be within items.
 */
package com.ralvavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.LinkItem(
    items: List<SavedLink>,
    index: Int,
    lastId: String?,
    onOpen: (SavedLink) -> Unit,
    onEdit: (SavedLink) -> Unit,
    onDelete: (SavedLink) -> Unit,
) {
    val link = items[index]
    LinkCard(link, isLast = link.id == lastId, { onOpen(link) }, { onEdit(link) }, { onDelete(link) })
}
