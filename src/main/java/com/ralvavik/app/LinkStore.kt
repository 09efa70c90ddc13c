/*
 * Keeps saved links as one JSON array string under a single preference key, alongside a
 * last-opened id and an open-last-on-launch flag. Each change to the list reads the whole array
 * through load, edits it in memory and rewrites it through write. The companion makes ids, adds a
 * scheme to URLs and picks default names for new entries.
 */
package com.ralvavik.app

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Persists the user's saved links and preferences in SharedPreferences as
 * a small JSON array.
 */
class LinkStore(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun load(): List<SavedLink> {
        // A missing key loads as an empty list; malformed JSON, or an entry lacking id, name or
        // url, makes the org.json calls throw JSONException.
        val raw = prefs.getString(KEY_LINKS, "[]") ?: "[]"
        val arr = JSONArray(raw)
        val out = mutableListOf<SavedLink>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            out.add(SavedLink(o.getString("id"), o.getString("name"), o.getString("url")))
        }
        return out
    }

    /** Add or replace a link by id (edits keep the same id). */
    fun upsert(link: SavedLink) {
        val all = load().toMutableList()
        // An existing id is replaced at its old position; an unknown id is appended at the end.
        val idx = all.indexOfFirst { it.id == link.id }
        if (idx >= 0) all[idx] = link else all.add(link)
        write(all)
    }

    fun delete(id: String) {
        write(load().filterNot { it.id == id })
        if (lastOpenedId() == id) prefs.edit().remove(KEY_LAST).apply()
    }

    fun lastOpenedId(): String? = prefs.getString(KEY_LAST, null)

    fun setLastOpenedId(id: String) {
        prefs.edit().putString(KEY_LAST, id).apply()
    }

    fun openLastOnLaunch(): Boolean = prefs.getBoolean(KEY_OPEN_LAST, true)

    fun setOpenLastOnLaunch(value: Boolean) {
        prefs.edit().putBoolean(KEY_OPEN_LAST, value).apply()
    }

    private fun write(links: List<SavedLink>) {
        val arr = JSONArray()
        links.forEach {
            arr.put(
                JSONObject()
                    .put("id", it.id)
                    .put("name", it.name)
                    .put("url", it.url)
            )
        }
        // apply persists in the background, but the in-memory preferences hold the new string at
        // once, so an immediate load returns it.
        prefs.edit().putString(KEY_LINKS, arr.toString()).apply()
    }

    companion object {
        private const val PREFS = "ralvavik"
        private const val KEY_LINKS = "links"
        private const val KEY_LAST = "last_id"
        private const val KEY_OPEN_LAST = "open_last"

        fun newId(): String = UUID.randomUUID().toString()

        /** Ensure the URL has a scheme, defaulting to http. */
        fun normalizeUrl(raw: String): String {
            val u = raw.trim()
            if (u.isEmpty()) return u
            return if (u.startsWith("http://", true) || u.startsWith("https://", true)) u
            else "http://$u"
        }

        /** Friendly default name from a URL: its host, or the URL itself if there is none. */
        fun nameFromUrl(url: String): String =
            try {
                val host = Uri.parse(url).host
                if (host.isNullOrBlank()) url else host
            } catch (_: Exception) {
                url
            }
    }
}
