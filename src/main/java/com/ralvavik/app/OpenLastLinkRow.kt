/*
 * Draws a full-width row for the "open last link on launch" setting and keeps no state of its own.
 * The checked value comes from openLast, and every change goes out through onOpenLastChange.
 */
package com.ralvavik.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun LazyItemScope.OpenLastLinkRow(openLast: Boolean, onOpenLastChange: (Boolean) -> Unit) {
    // The clip comes before clickable, so the press feedback stays inside the rounded corners. The
    // padding after clickable lies inside the touch area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable { onOpenLastChange(!openLast) }
            .padding(horizontal = 4.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Checkbox sends !checked, and the row sends !openLast. A tap on either one therefore
        // reports the same new value.
        Checkbox(
            checked = openLast,
            onCheckedChange = onOpenLastChange,
            colors = CheckboxDefaults.colors(
                checkedColor = Emerald,
                checkmarkColor = Slate950,
                uncheckedColor = Slate400,
            ),
        )
        Text("Open last link on launch", color = Slate300, fontSize = 14.sp)
    }
}
