/*
 * Pairs a tier name with the lowest XP value set for that tier.
 */
package ir.dravovan.app.data

data class LeagueTier(val minXp: Int, val name: String)
