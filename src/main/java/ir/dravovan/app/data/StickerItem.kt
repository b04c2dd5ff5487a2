/*
 * Holds one sticker as an id string, a text and an emoji.
 */
package ir.dravovan.app.data

data class StickerItem(val id: String, val text: String, val emoji: String)
