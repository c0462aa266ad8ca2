/*
 * Adapts ModelRequestListener callbacks into one Either result for a caller-supplied function.
 * Both factories turn every onFailure call and every null response into Left(ServerError),
 * dropping errno, msg and any error body. A non-null response becomes Right. onAsyncResponse does
 * nothing in either.
 */
package com.bralefen.network

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.Request.ModelRequestListener

object ModelRequestListenerHelper {
  fun<T, O> createModelRequestListener(
    onResult: (Either<Failure, T>) -> Unit,
    transForm: (O) -> T = {
      it as T
    }
  ) = object : ModelRequestListener<O> {
    override fun onAsyncResponse(bean: O?) {
    }

    override fun onFailure(
      request: HttpError?,
      errno: Int,
      msg: String?,
      response: O?
    ) {
      onResult(Either.Left(Failure.ServerError()))
    }

    override fun onResponse(response: O?) {
      if (response == null) {
        onResult(Either.Left(Failure.ServerError()))
      } else {
        // After the null check, the cast to O only removes nullability.
        onResult(Either.Right(transForm(response as O)))
      }
    }
  }

  // Without a transform, or when it yields null, the raw response is passed on
  fun<T, O> createSimpleModelRequestListener(
    onResult: (Either<Failure, T>) -> Unit,
    transForm: ((O) -> T)? = null
  ) = object : ModelRequestListener<O> {
    override fun onAsyncResponse(bean: O?) {}

    override fun onFailure(
      request: HttpError?,
      errno: Int,
      msg: String?,
      response: O?
    ) {
      onResult(Either.Left(Failure.ServerError()))
    }

    override fun onResponse(response: O?) {
      if (response == null) {
        onResult(Either.Left(Failure.ServerError()))
      } else {
        // HttpGetHelper.requestOrigin calls this with T and O both Response and no transform, so
        // the Response is passed through unchanged.
        onResult(Either.Right(transForm?.invoke(response as O) ?: response as T))
      }
    }
  }


}
