/*
 * Base for asynchronous use cases: subclasses implement run, and execute and the invoke operator
 * both forward to it with the same callback.
 */
package com.bralefen.kotlin

abstract class UseCase<out Type, in Params> {

    /**
     * Results arrive through onResult.
     */
    abstract fun run(params: Params, onResult: (Either<Failure, Type>) -> Unit)

    fun execute(params: Params, onResult: (Either<Failure, Type>) -> Unit) = run(params, onResult)

    operator fun invoke(params: Params, onResult: (Either<Failure, Type>) -> Unit) = run(params, onResult)

    class None
}
