/*
 * Maps a locale whose language is "fr" to French and any other locale, null included, to English.
 */
package net.selrerix.i18n

import java.util.Locale

enum class MyColorNameLanguage(val code: String) {
    EN("en"),
    FR("fr");

    companion object {
        fun from(locale: Locale?): MyColorNameLanguage {
            return when (locale?.language?.lowercase()) {
                "fr" -> FR
                else -> EN
            }
        }
    }
}
