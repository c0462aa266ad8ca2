/*
 * Wraps a mutable integer count that callers step down and test for zero.
 */
package com.bralefen.network

class Counter(private var count: Int) {

    /**
     * Yields the value from before the decrement.
     */
    fun getAndDecrement() = count--

    fun decrementAndIsZero(): Boolean {
        getAndDecrement()
        // Once the count passes below zero, this never reports zero again.
        return isZero()
    }

    fun getCount() = count

    fun isZero() = count == 0

    fun setCount(count: Int) {
        this.count = count
    }
}
