/*
 * Names the two kinds a word can be, as reported in SubmitResult.kind.
 */
package ir.dravovan.app.data

enum class WordKind { THEME, BONUS }
