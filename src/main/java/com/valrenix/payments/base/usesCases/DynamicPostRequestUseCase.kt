package com.valrenix.payments.base.usesCases

import com.google.gson.Gson
import com.valrenix.payments.network.api.DynamicSdkApi
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response

/**
 * POST of a JSON body to a URL named by a server-driven screen; the JSON answer comes back parsed.
 */
class DynamicPostRequestUseCase(private val dynamicSdkApi: DynamicSdkApi) : BaseUseCase() {

    operator fun invoke(url: String, data: Map<String, Any?>): Single<ObjectNotifier<Any>> =
        dynamicSdkApi.dynamicPostRequest(url, Gson().toJson(data)).map { it.toNotifier() }
}

internal fun Response<ResponseBody>.toNotifier(): ObjectNotifier<Any> {
    if (!isSuccessful) return ObjectNotifier(error = HttpException(this))
    val text = body()?.string().orEmpty()
    return ObjectNotifier(data = if (text.isBlank()) null else Gson().fromJson(text, Any::class.java))
}
