package com.velvenia.nhacdj2018.data.online

import com.velvenia.nhacdj2018.data.CategoryEntity
import g.a.i_2
import retrofit2.q.b
import retrofit2.q.d_2
import retrofit2.q.l_2

interface ApiService {

    /**
     * secretKey has no default and comes after defaulted parameters, so callers pass it by name.
     * type defaults to VIEWS, which is 0.
     */
    @d_2
    @l_2("songs/")
    fun getSortedSong(
        @b("category_app") categoryId: Int = 100,
        @b("page_size") pageSize: Int = 29,
        @b("page") page: Int = 0,
        @b("type") type: Int = SongSortOrder.VIEWS.value,
        @b("secret_key") secretKey: String
    ): i_2<SongModel>

    /**
     * Sends category_id with a default of 0, unlike getSortedSong, which sends category_app with
     * 100.
     */
    @d_2
    @l_2("songs/")
    fun search(
        @b("category_id") categoryId: Int = 0,
        @b("page_size") pageSize: Int = 29,
        @b("page") page: Int = 0,
        @b("song_name") songName: String,
        @b("secret_key") secretKey: String
    ): i_2<SongModel>

    @d_2
    @l_2("categorys?type=0")
    fun getCategories(
        @b("type") type: Int = 0,
        @b("secret_key") secretKey: String
    ): i_2<CategoryEntity>

    @d_2
    @l_2("settings/?id=5")
    fun getSettings(@b("secret_key") secretKey: String): i_2<SettingModel>

    @d_2
    @l_2("devices/register")
    fun registerFcmToken(
        @b("token") token: String,
        @b("device_type") deviceType: Int = 1,
        @b("secret_key") secretKey: String
    ): i_2<FcmModel>

    /**
     * Same path as getSortedSong, but type defaults to CUSTOM (2) and the category goes under
     * category_id.
     */
    @d_2
    @l_2("songs/")
    fun getSongByCategoryId(
        @b("page_size") pageSize: Int = 29,
        @b("page") page: Int = 0,
        @b("category_id") categoryId: Int = 1,
        @b("type") type: Int = SongSortOrder.CUSTOM.value,
        @b("secret_key") secretKey: String
    ): i_2<SongModel>

}
