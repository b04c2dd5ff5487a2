/*
 * The interface languages; forLang returns Persian text only for FA.
 */
package ir.dravovan.app.data

enum class GameLang { FA, EN }
