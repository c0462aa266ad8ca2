package com.bralefen.kotlin

abstract class UseCase<out Type, in Params> {

    /**
     * Results arrive through onResult, and a success may carry null.
     */
    abstract fun execute(params: Params, onResult: (Either<Failure, Type?>) -> Unit)

    class None
}
