/*
 * Adds isEmpty checks to JSONObject and JSONArray that return true when they hold no entries.
 */
package com.bralefen.proom.virtualview

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.isEmpty():Boolean = this.length() <= 0

fun JSONArray.isEmpty():Boolean = this.length() <= 0
