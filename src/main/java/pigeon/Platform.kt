/*
 * Tells whether a platform index from the Dart side is Android's, as a function and a Long
 * property.
 */
package pigeon

/**
 * The `platform` value of the pigeon classes and calls that names Android: the Dart side sends its
 * platform enum as the index, and Android is its first entry.
 */
private const val ANDROID = 0L

fun isAndroid(platform: Long): Boolean = platform == ANDROID

val Long.isAndroid: Boolean
    @JvmName("platformIsAndroid") get() = isAndroid(this)
