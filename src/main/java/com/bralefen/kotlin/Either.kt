/*
 * Defines Either, a two-sided result whose Left holds an error and whose Right holds a value.
 * TempResult fixes the Left side to Failure. flatMap stops at the first Left, and map is built on
 * top of it. executeBoth joins two callback-based use cases into one callback.
 */
package com.bralefen.kotlin

typealias TempResult<T> = Either<Failure, T>

fun <A, B, C> compose(first: (A) -> B, second: (B) -> C): (A) -> C = {
    second(first.invoke(it))
}

/**
 * Composes fn with right so each value is rewrapped as Right, then delegates to flatMap; e.g.
 * Right(2) with { it * 3 } gives Right(6), and a Left passes through unchanged.
 */
fun <T, L, R> map(thisMap: Either<L, R>, fn: (R) -> T): Either<L, T> =
        flatMap(thisMap, compose(fn, thisMap::right))

fun <T, L, R> flatMap(thisFlat: Either<L, R>, fn: (R) -> Either<L, T>): Either<L, T> =
        when (thisFlat) {
            is Either.Left -> Either.Left(thisFlat.a)
            is Either.Right -> fn(thisFlat.b)
        }

sealed class Either<out L, out R> {

    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()

    val isLeft get() = this is Left<L>
    val isRight get() = this is Right<R>

    fun <L> toLeft(o: L) = Left(o)
    fun <R> right(o: R) = Right(o)

    fun fold(fnL: (L) -> Any, fnR: (R) -> Any): Any =
            when (this) {
                is Left -> fnL(this.a)
                is Right -> fnR(this.b)
            }
}

// Runs both use cases and calls onResult once, after both results have arrived.
fun <P1, R1, P2, R2> executeBoth(
        param1: P1, case1: UseCase<R1, P1>,
        param2: P2, case2: UseCase<R2, P2>, onResult: (Either<Failure, R1>, Either<Failure, R2>) -> Unit) {

    // Each callback stores its own result and then checks both slots, so onResult runs inside
    // whichever callback completes second.
    var r1: Either<Failure, R1>? = null
    var r2: Either<Failure, R2>? = null

    case1(param1) {
        r1 = it
        r1?.let { a -> r2?.let { b -> onResult(a, b) } }
    }

    case2(param2) {
        r2 = it
        r1?.let { a -> r2?.let { b -> onResult(a, b) } }
    }
}
