/*
 * Turns raw text into the forms the game compares and shows. normalizeWord gives the key under
 * which a traced word and a listed word match, splitLetters breaks a word into board letters, and
 * formatNumber writes numbers in the active language's digits. All three are pure and keep no
 * state.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.GameLang

/**
 * Text helpers for both languages: the form words are compared in, board letters, and digits.
 */
object PersianUtils {
    private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"

    /** Arabic letter forms mapped to the Persian letters the word lists use. */
    private val LETTER_FORMS = mapOf('ي' to 'ی', 'ى' to 'ی', 'ك' to 'ک', 'ة' to 'ه')

    /** Zero-width non-joiner, zero-width joiner and tatweel: they change how a word looks, not what it spells. */
    private val INVISIBLE = setOf('\u200C', '\u200D', '\u0640')

    /**
     * The form under which a traced word and a puzzle or bonus word compare equal: English in
     * upper case; Persian with one form per letter, without joiners, tatweel and spaces.
     */
    fun normalizeWord(raw: String, lang: GameLang): String {
        // Whitespace and invisible marks are dropped first in both languages, so "ab c" and "abc"
        // give the same key.
        val compact = raw.filterNot { it.isWhitespace() || it in INVISIBLE }
        return if (lang == GameLang.EN) compact.uppercase()
        else compact.map { LETTER_FORMS[it] ?: it }.joinToString("")
    }

    /** One board letter per item; joined again they give the word back. */
    fun splitLetters(word: String, lang: GameLang): List<String> = word.map { it.toString() }

    /** Persian digits for FA, Latin digits for EN. */
    fun formatNumber(n: Int, lang: GameLang): String {
        val latin = n.toString()
        // Each Latin digit indexes PERSIAN_DIGITS by its offset from '0'. A minus sign passes
        // through unchanged, so -12 keeps its sign.
        return if (lang == GameLang.EN) latin
        else latin.map { if (it in '0'..'9') PERSIAN_DIGITS[it - '0'] else it }.joinToString("")
    }
}
