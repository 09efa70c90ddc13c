/*
 * Adds Edit and Delete items to a dropdown menu, with Delete shown in the theme's error color.
 * Each item first closes the menu through the shared flag and then runs its callback. The caller
 * only has to own the open state and the two actions.
 */
package com.ralvavik.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.LinkCardMenu(
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    menuOpen: MutableState<Boolean>,
) {
    // The icons have null content descriptions because the text label already names the action.
    DropdownMenuItem(
        leadingIcon = { Icon(Icons.Filled.Edit, null, modifier = Modifier.size(16.dp)) },
        text = { Text("Edit") },
        onClick = {
            menuOpen.value = false
            onEdit()
        },
    )
    // Both the tint and the label use the error color to mark this item as the destructive choice.
    DropdownMenuItem(
        leadingIcon = {
            Icon(
                Icons.Filled.Delete,
                null,
                tint = MaterialTheme.colorScheme.error,
                modifier = Modifier.size(16.dp),
            )
        },
        text = { Text("Delete", color = MaterialTheme.colorScheme.error) },
        onClick = {
            menuOpen.value = false
            onDelete()
        },
    )
}
