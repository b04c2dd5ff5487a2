/*
 * The three play modes a match can run in.
 */
package ir.dravovan.app.data

enum class GameMode { SOLO, DAILY, LOCAL_2P }
