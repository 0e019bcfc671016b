/*
 * Retrofit calls for the public knowledge base: its settings, article search, categories and
 * articles. Every content call names the knowledge base through the kb query, and a null locale is
 * left out of the URL.
 */
package com.dranebex.core.network.api

import com.dranebex.core.models.kb.KusKbArticle
import com.dranebex.core.models.kb.KusKbCategory
import com.dranebex.core.models.kb.KusKnowledgeBaseConfig
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface KusPublicKbApi {
    @GET("kb/v1/knowledge-bases/{kb}")
    suspend fun getKnowledgeBaseSettings(@Path("kb") knowledgeBaseId: String): KusKnowledgeBaseConfig

    /**
     * A null page or pageSize is not sent, so the search can go unpaged from this side.
     */
    @GET("kb/v1/articles/search")
    suspend fun searchArticles(
        @Query("term") term: String,
        @Query("locale") locale: String?,
        @Query("kb") kb: String,
        @Query("page") page: Int?,
        @Query("pageSize") pageSize: Int?
    ): List<KusKbArticle>

    /**
     * Categories page by offset, not by page number as search does.
     */
    @GET("kb/v1/categories/{categoryId}")
    suspend fun getCategory(
        @Path("categoryId") categoryId: String,
        @Query("offset") offset: Int,
        @Query("locale") locale: String?,
        @Query("kb") kb: String
    ): KusKbCategory

    @GET("kb/v1/articles/{articleId}")
    suspend fun getArticle(@Path("articleId") articleId: String, @Query("locale") locale: String?, @Query("kb") kb: String): KusKbArticle

    @GET("kb/v1/articles/featured")
    suspend fun getFeaturedArticles(@Query("locale") locale: String?, @Query("kb") kb: String): List<KusKbArticle>

    /**
     * The root category needs no id, only the locale and the kb.
     */
    @GET("kb/v1/categories/root")
    suspend fun getRootCategory(@Query("locale") locale: String?, @Query("kb") kb: String): KusKbCategory
}
