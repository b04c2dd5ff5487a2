/*
 * Stores each PlayerProfile field under its own key in a private SharedPreferences file and
 * rebuilds the profile on load, using a default for any missing key (150 coins, 110 xp, not
 * muted).
 */
package ir.dravovan.app.data

import android.content.Context

class ProfileRepository(context: Context) {
    private val prefs = context.getSharedPreferences("dravovan_profile_v1", Context.MODE_PRIVATE)

    fun load(): PlayerProfile {
        return PlayerProfile(
            coins = prefs.getInt("coins", 150),
            xp = prefs.getInt("xp", 110),
            // Unknown stored language names fall back to Persian
            lang = prefs.getString("lang", GameLang.FA.name)?.let {
                // valueOf throws on an unrecognized name, and runCatching turns that into null.
                runCatching { GameLang.valueOf(it) }.getOrNull()
            } ?: GameLang.FA,
            muted = prefs.getBoolean("muted", false)
        )
    }

    fun save(profile: PlayerProfile) {
        prefs.edit()
            .putInt("coins", profile.coins)
            .putInt("xp", profile.xp)
            .putString("lang", profile.lang.name)
            .putBoolean("muted", profile.muted)
            .apply()
    }
}
