/*
 * String helpers for finding a sync-account error, testing for blank text and taking the text
 * after the last dot.
 */
@file:JvmName("StringExtensionsKt")

package app.text

fun String.containsSyncAccountError(): Boolean {
    return this.indexOf("Unable to get sync account") != -1
}

/**
 * An empty string yields true, because all holds on no characters.
 */
fun String.isBlank(): Boolean {
    return this.all { Character.isWhitespace(it) || Character.isSpaceChar(it) }
}

/**
 * For example, "a.b.c" gives "c", and text with no dot comes back unchanged.
 */
fun String.substringAfterLast(): String {
    val lastDotIndex = this.lastIndexOf('.')
    if (lastDotIndex == -1) {
        return this
    }
    return this.substring(lastDotIndex + 1)
}
