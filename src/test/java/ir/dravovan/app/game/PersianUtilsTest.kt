/*
 * Pins down how PersianUtils handles text in the two game languages: normalising words so that
 * different spellings compare equal, splitting Persian words into one item per letter, and
 * formatting numbers with each language's digits.
 */
package ir.dravovan.app.game

import ir.dravovan.app.data.GameLang
import org.junit.Assert.assertEquals
import org.junit.Test

class PersianUtilsTest {
    @Test
    fun persianWordsCompareInOneFormWithoutJoinersTatweelAndSpaces() {
        // Arabic yeh and kaf, a zero-width non-joiner, a tatweel and a space.
        assertEquals("کلکلی", PersianUtils.normalizeWord("كل\u200Cـكل ي", GameLang.FA))
        // A lone Arabic kaf becomes the Persian kaf, so words typed either way compare equal.
        assertEquals("استکان", PersianUtils.normalizeWord("استكان", GameLang.FA))
    }

    @Test
    fun englishWordsCompareInUpperCase() {
        // Spaces are removed before upper-casing, so the result holds only letters.
        assertEquals("TEA", PersianUtils.normalizeWord("t ea", GameLang.EN))
    }

    @Test
    fun splitLettersGivesOneLetterPerItemThatJoinBackIntoTheWord() {
        val letters = PersianUtils.splitLetters("آفتاب", GameLang.FA)
        // آ stays a single item, so a word's letters join back into it exactly.
        assertEquals(listOf("آ", "ف", "ت", "ا", "ب"), letters)
        assertEquals("آفتاب", letters.joinToString(""))
    }

    @Test
    fun numbersUsePersianDigitsInFaAndLatinDigitsInEn() {
        assertEquals("۱۵۰", PersianUtils.formatNumber(150, GameLang.FA))
        // The minus sign stays in front, and only the digits change to Persian ones.
        assertEquals("-۹۰۷", PersianUtils.formatNumber(-907, GameLang.FA))
        assertEquals("150", PersianUtils.formatNumber(150, GameLang.EN))
    }
}
