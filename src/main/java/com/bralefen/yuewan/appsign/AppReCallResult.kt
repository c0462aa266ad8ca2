/*
 * Data holder carrying one mutable tag string, with data-class equality and copy.
 */
package com.bralefen.yuewan.appsign

data class AppReCallResult(
    var tag: String
)
