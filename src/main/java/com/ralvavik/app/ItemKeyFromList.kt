/*
 * Wraps a per-item key function as an index lookup into items, or returns null when no key is
 * given.
 */
package com.ralvavik.app

private fun <T> itemKeyFromList(items: List<T>, key: ((T) -> Any)?): ((Int) -> Any)? {
    if (key == null) return null
    return { index -> key(items[index]) }
}
