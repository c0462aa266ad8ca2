/*
 * Builds signed HTTP GET requests and starts them through HttpClient. Each method copies the
 * non-empty entries of Params into query parameters, configures the request and starts it as its
 * last step. requestModelTransformed and requestOrigin wrap an Either-typed onResult into a
 * listener from ModelRequestListenerHelper; requestModel passes no listener at all.
 */
package com.bralefen.kotlin

import com.bralefen.bean.feed.IParser
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpRequest
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.OriginalRequest
import okhttp3.Response

object HttpGetHelper {

    fun <T, O,S> requestModelTransformed(
        url: String,
        params: Params,
        parser: IParser<O>,
        onResult: (Either<Failure, T>) -> Unit,
        transForm: (from: O) -> T ,classInfo:Class<S>) {

        val listener = ModelRequestListenerHelper.create(onResult, transForm)
        val adapterRequest = ModelAdapterRequest<O>(url, listener)
        adapterRequest.setModelClass(classInfo)
        adapterRequest.setParser(parser)
        // Entries with empty values are dropped; e.g. {page=2, tag=} sends only page=2.
        params.params.asSequence().filter { it.value.isNotEmpty() }
                .forEach { adapterRequest.addGetParameter(it.key, it.value) }
        HttpClient.startSignedTask(adapterRequest as HttpRequest<*>);
    }

    fun <O,S> requestModel(url: String, params: Params, parser:IParser<O>,classInfo: Class<S>) {
        // Built without a listener and typed on S rather than O, so nothing in this method
        // receives the response.
        val adapterRequest = ModelAdapterRequest<S>(url)
        adapterRequest.setModelClass(classInfo)
        adapterRequest.setParser(parser)
        params.params.asSequence().filter { it.value.isNotEmpty() }
                .forEach { adapterRequest.addGetParameter(it.key, it.value) }
        HttpClient.startSignedTask(adapterRequest as HttpRequest<*>);
    }

    fun requestOrigin(
            url: String,
            params: Params,
            onResult: (Either<Failure, Response>) -> Unit
            ) {
        val listener = ModelRequestListenerHelper.create(onResult)
        // OriginalRequest gets no parser or model class; its callback is typed on the raw okhttp3
        // Response.
        val request = OriginalRequest(url, listener)
        params.params.asSequence().filter { it.value.isNotEmpty() }
                .forEach {
                    request.addGetParameter(it.key, it.value)
                }
        HttpClient.startSignedTask(request as HttpRequest<*>)
    }
}
