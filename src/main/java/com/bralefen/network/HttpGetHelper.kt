/*
 * Builds GET requests from a Params map and queues them on HttpClient. There are three forms: a
 * parsed request with no listener, a parsed request whose result reaches the caller as an Either
 * after a transform, and a request that returns the raw okhttp Response. Every form drops
 * parameters with empty values before adding the rest as query parameters.
 */
package com.bralefen.network

import com.bralefen.bean.feed.IParser
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.network.Request.ModelAdapterRequestLite
import com.bralefen.network.Request.OriginalRequest
import okhttp3.Response

object HttpGetHelper {

  fun <O, S> createRequest(
    url: String,
    params: Params,
    parser: IParser<O>,
    classInfo: Class<S>
  ) {
    // No listener is attached, so the parsed result never reaches any caller.
    val request = ModelAdapterRequestLite<O>(url).apply {
      this.setResponseClass(classInfo)
      this.setParser(parser)
    }
    // Empty values are not sent
    params.asMap().asSequence()
      .filter { it.value.isNotEmpty() }
      .forEach {
        request.addGetParameter(it.key, it.value)
      }
    // Queued only after all parameters are added.
    HttpClient.addRequest(request)
  }

  fun <T, O, S> request(
    url: String,
    params: Params,
    parser: IParser<O>,
    onResult: (Either<Failure, T>) -> Unit,
    transForm: (O) -> T,
    classInfo: Class<S>
  ) {
    // Failures and null responses arrive as Left(ServerError), and other responses arrive as Right
    // of transForm's output.
    val listener = ModelRequestListenerHelper
      .createModelRequestListener(onResult, transForm)
    val request = ModelAdapterRequestLite<O>(url, listener).apply {
      this.setResponseClass(classInfo)
      this.setParser(parser)
    }
    params.asMap().asSequence()
      .filter { it.value.isNotEmpty() }
      .forEach {
        request.addGetParameter(it.key, it.value)
      }
    HttpClient.addRequest(request)
  }

  fun requestOrigin(
    url: String,
    params: Params,
    onResult: (Either<Failure, Response>) -> Unit
  ) {
    val listener = ModelRequestListenerHelper.createSimpleModelRequestListener<Response, Response>(onResult)
    // This request has no parser or response class, so the listener receives the Response as it
    // is.
    val request = OriginalRequest(url, listener)
    params.asMap().asSequence()
      .filter { it.value.isNotEmpty() }
      .forEach {
        request.addGetParameter(it.key, it.value)
      }
    HttpClient.addRequest(request)
  }
}
