/*
 * Turns the network layer's three-callback ModelRequestListener into one Either callback for the
 * Kotlin use-case code. Each factory returns an anonymous listener whose onAsyncResponse does
 * nothing. Its onResponse reports a null body as Left(ServerError) and anything else as Right of
 * the body, passed through a transform. Its onFailure reports Left(ServerError). The factories
 * differ only in whether the result may be null and in how the transform is supplied.
 */
package com.bralefen.kotlin

import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequestListener

object ModelRequestListenerHelper {

    /**
     * The default transform is an unchecked cast of the body to T, so it suits callers where O and
     * T are the same type; a transform that returns null gives Right(null).
     */
    fun <T, O> createModelRequestListener(onResult: (Either<Failure, T?>) -> Unit, transForm: (O?) -> T? = { it as T? }): ModelRequestListener<O> =
            object : ModelRequestListener<O> {
                override fun onAsyncResponse(bean: O?) {}

                override fun onResponse(response: O?) {
                    if (response == null) {
                        onResult(Either.Left(Failure.ServerError()))
                        return
                    }
                    onResult(Either.Right(transForm(response)))
                }

                // The HttpError, errno, msg and any error body are dropped, so every failure
                // reaches onResult as the same ServerError.
                override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: O?) {
                    onResult(Either.Left(Failure.ServerError()))
                }
            }

    /**
     * For results that are never null: a null body or any failure is a ServerError, anything else
     * goes through transForm.
     */
    fun <T, O> create(onResult: (Either<Failure, T>) -> Unit, transForm: (O) -> T): ModelRequestListener<O> =
            object : ModelRequestListener<O> {
                override fun onAsyncResponse(bean: O?) {}

                override fun onResponse(response: O?) {
                    if (response == null) {
                        onResult(Either.Left(Failure.ServerError()))
                        return
                    }
                    onResult(Either.Right(transForm(response)))
                }

                override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: O?) {
                    onResult(Either.Left(Failure.ServerError()))
                }
            }

    /**
     * Identity overload: the body is passed on unchanged, so the listener's response type is T
     * itself.
     */
    fun <T> create(onResult: (Either<Failure, T>) -> Unit): ModelRequestListener<T> = create(onResult) { it: T -> it }

    /**
     * The transform here is optional; because of the elvis below, a transform that returns null
     * also falls back to casting the raw response, so Right holds the untransformed body rather
     * than null.
     */
    fun <T, O> createSimpleModelRequestListener(onResult: (Either<Failure, T?>) -> Unit, transForm:((O?) -> T?)? = null) = object : ModelRequestListener<O> {
        override fun onAsyncResponse(bean: O?) {}

        override fun onResponse(response: O?) {
            if (response == null) {
                onResult(Either.Left(Failure.ServerError()))
                return
            }
            // Without a transform, the raw response is passed on as the result
            onResult(Either.Right(transForm?.let { it(response) } ?: response as T?))
        }

        override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: O?) {
            onResult(Either.Left(Failure.ServerError()))
        }
    }
}
