/*
 * Keeps a database key in app-private SharedPreferences, creating 64 random bytes on first use and
 * storing them Base64-encoded. get returns those bytes in their Arrays.toString text form, such as
 * "[12, -5, ...]", and keeps that text in memory for later calls. remove deletes both the stored
 * value and the memory copy, so the next get makes and stores a fresh key.
 */
package com.zalbetia.dxa.data.crypto.key

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.SecureRandom
import java.util.Arrays

internal class DbKeyUnsecureStore(private val context: Context) {
    /**
     * Preferences are opened only when get or remove first needs them.
     */
    private val prefsLazy = lazy { getPreferences(context) }
    private var cachedKey: String? = null

    // Uses the stored key, or creates, stores and uses a new random one
    fun get(): String {
        cachedKey?.let { return it }

        // A missing entry and an empty one both mean no key exists yet, so either leads to a new
        // random key.
        return (prefsLazy.value.getString(NS_KEY, "")!!
            .takeIf { it.isNotEmpty() }
            ?.let { Base64.decode(it, Base64.DEFAULT) }
            ?: ByteArray(64)
                .also { SecureRandom().nextBytes(it) }
                .also { Base64.encodeToString(it, Base64.DEFAULT).also { encodedKey ->
                    prefsLazy.value.edit().putString(NS_KEY, encodedKey).apply() } })
            .let { key -> Arrays.toString(key) }
            .also { cachedKey = it }
    }

    fun remove() {
        prefsLazy.value.edit().remove(NS_KEY).apply()
        cachedKey = null
    }

    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(NS_PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val NS_PREFS = "dxa_ns_prefs"
        private const val NS_KEY = "nsk"
    }
}
