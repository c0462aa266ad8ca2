/*
 * Data holder carrying one mutable sign flag, with data-class equality and copy.
 */
package com.bralefen.yuewan.appsign

data class AppSignResult(
    var sign: Boolean
)
