/*
 * Validates the typed address when Save is tapped. It either sets an error message or builds a
 * SavedLink and passes it to the caller.
 */
package com.ralvavik.app

import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LinkEditorConfirmButton(
    urlState: MutableState<String>,
    onSave: (SavedLink) -> Unit,
    initial: SavedLink?,
    nameState: MutableState<String>,
    errorState: MutableState<String?>,
) {
    TextButton(
        onClick = {
            val normalized = LinkStore.normalizeUrl(urlState.value)
            when {
                normalized.isBlank() -> errorState.value = "Paste the Tailscale address"
                // A string that fails to parse, or that parses without a host, is rejected.
                runCatching { Uri.parse(normalized) }.getOrNull()?.host.isNullOrBlank() ->
                    errorState.value = "That doesn’t look like a URL"
                else -> {
                    // Editing keeps the existing id, while a new link gets a fresh one.
                    val id = initial?.id ?: LinkStore.newId()
                    // A blank name falls back to one derived from the URL.
                    val label = nameState.value.trim()
                        .ifBlank { LinkStore.nameFromUrl(normalized) }
                    onSave(SavedLink(id, label, normalized))
                }
            }
        },
        content = { Text("Save") },
    )
}
