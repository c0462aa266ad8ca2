/*
 * Hands out the lowest free index from a fixed pool of SIZE slots, returning NONE when all are
 * taken; release frees one slot, reset frees all.
 */
package com.bralefen.proom

class PosGenerater {

    private val slots = Array(SIZE, { false })

    fun reset() {
        for (i in 0 until SIZE) {
            slots[i] = false
        }
    }

    fun acquire(): Int {
        for (i in 0 until SIZE) {
            if (!slots[i]) {
                slots[i] = true
                return i
            }
        }
        return NONE
    }

    fun release(pos: Int) {
        if (pos > NONE && pos < SIZE) {
            slots[pos] = false
        }
    }

    companion object {
        const val SIZE = 9
        const val NONE = -1
    }
}
