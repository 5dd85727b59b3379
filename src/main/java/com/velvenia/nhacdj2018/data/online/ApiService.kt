/*
 * Retrofit API where each call is a form-encoded POST that sends a secret_key and returns an
 * RxJava Single of the parsed model. Because secretKey has no default and comes after defaulted
 * parameters, Kotlin callers must pass it by name to keep those defaults.
 */
package com.velvenia.nhacdj2018.data.online

import com.velvenia.nhacdj2018.data.CategoryEntity
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    /**
     * Defaults send category_app 100, page_size 29, page 0 and type VIEWS, which is 0.
     */
    @FormUrlEncoded
    @POST("songs/")
    fun getSortedSong(
        @Field("category_app") categoryId: Int = 100,
        @Field("page_size") pageSize: Int = 29,
        @Field("page") page: Int = 0,
        @Field("type") type: Int = SongSortOrder.VIEWS.value,
        @Field("secret_key") secretKey: String
    ): Single<SongModel>

    /**
     * Filters by song_name and sends category_id, not category_app, with no type field.
     */
    @FormUrlEncoded
    @POST("songs/")
    fun search(
        @Field("category_id") categoryId: Int = 0,
        @Field("page_size") pageSize: Int = 29,
        @Field("page") page: Int = 0,
        @Field("song_name") songName: String,
        @Field("secret_key") secretKey: String
    ): Single<SongModel>

    /**
     * type goes both in the URL query, fixed at 0, and in the form body.
     */
    @FormUrlEncoded
    @POST("categorys?type=0")
    fun getCategories(
        @Field("type") type: Int = 0,
        @Field("secret_key") secretKey: String
    ): Single<CategoryEntity>

    /**
     * The settings id is fixed in the path.
     */
    @FormUrlEncoded
    @POST("settings/?id=5")
    fun getSettings(@Field("secret_key") secretKey: String): Single<SettingModel>

    /**
     * device_type defaults to 1.
     */
    @FormUrlEncoded
    @POST("devices/register")
    fun registerFcmToken(
        @Field("token") token: String,
        @Field("device_type") deviceType: Int = 1,
        @Field("secret_key") secretKey: String
    ): Single<FcmModel>

    /**
     * Defaults send category_id 1 and type CUSTOM, which is 2.
     */
    @FormUrlEncoded
    @POST("songs/")
    fun getSongByCategoryId(
        @Field("page_size") pageSize: Int = 29,
        @Field("page") page: Int = 0,
        @Field("category_id") categoryId: Int = 1,
        @Field("type") type: Int = SongSortOrder.CUSTOM.value,
        @Field("secret_key") secretKey: String
    ): Single<SongModel>

}
