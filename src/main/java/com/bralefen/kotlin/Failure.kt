package com.bralefen.kotlin

sealed class Failure {
    class NetworkConnection : Failure()
    class ServerError : Failure()
    abstract class FeatureFailure : Failure()
    class MsgFailure(val message: String?) : Failure()

    // Collects the failures of all given results that are Left.
    class ComposeFailure(vararg eithers: Either<Failure, Any>) : Failure() {
        val failures: List<Failure> = eithers.asSequence().filterIsInstance<Either.Left<Failure>>()
                .mapTo(ArrayList()) { it.a }
    }
}
