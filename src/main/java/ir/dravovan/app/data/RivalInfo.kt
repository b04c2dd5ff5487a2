/*
 * Holds one rival's id, display strings, avatar resource and banter lines.
 */
package ir.dravovan.app.data

data class RivalInfo(
    val id: RivalId,
    val name: String,
    val title: String,
    val difficulty: String,
    val avatarRes: Int,
    val banter: RivalBanter,
)
