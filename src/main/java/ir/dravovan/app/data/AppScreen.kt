/*
 * The top-level screens: lobby, match and result.
 */
package ir.dravovan.app.data

enum class AppScreen { LOBBY, MATCH, RESULT }
