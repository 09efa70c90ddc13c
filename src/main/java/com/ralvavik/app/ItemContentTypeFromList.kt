/*
 * Wraps a per-item content type function as an index lookup into items, or returns null when none
 * is given.
 */
package com.ralvavik.app

private fun <T> itemContentTypeFromList(items: List<T>, contentType: ((T) -> Any?)?): ((Int) -> Any?)? {
    if (contentType == null) return null
    return { index -> contentType(items[index]) }
}
