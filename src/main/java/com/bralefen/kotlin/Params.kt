package com.bralefen.kotlin

/**
 * Query parameters of a GET request by name; subclasses fill params in their init block.
 */
open class Params {
    val params: MutableMap<String, String> = LinkedHashMap()

    fun asMap(): Map<String, String> = params
}
