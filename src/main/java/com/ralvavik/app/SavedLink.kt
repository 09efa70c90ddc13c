/*
 * Saved link record; data class equality compares id, name and url together.
 */
package com.ralvavik.app

data class SavedLink(val id: String, val name: String, val url: String)
