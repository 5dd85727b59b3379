/*
 * Wires the app's network and storage objects into one Kodein module. An OkHttp client with a
 * logging interceptor feeds a Retrofit instance, which produces the ApiService. A Room database,
 * named by a string constant, is built with two migrations and hands out four DAOs. Each binding
 * is a singleton: it is made on first request and then reused. The migration fields are declared
 * before the module, so they already exist when the database binding first runs.
 */
package com.velvenia.nhacdj2018.data

import android.content.Context
import android.os.Build
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velvenia.nhacdj2018.BuildConfig
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.local.DownloadDao
import com.velvenia.nhacdj2018.data.local.FavoriteDao
import com.velvenia.nhacdj2018.data.local.LocalDao
import com.velvenia.nhacdj2018.data.local.MediaDao
import com.velvenia.nhacdj2018.data.online.ApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.kodein.di.generic.with
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class DataModule(private val appContext: Context) {
    val migration2To3: Migration = Migration2To3()
    val migration3To4: Migration = Migration3To4()
    /**
     * Two String constants are bound here, so tags tell them apart. The other bindings are
     * resolved by type.
     */
    val kodein = Kodein.Module(name = "API") {
        //Dùng http cho Android dưới 5.0
        // The system property "musicapi.base_url" points the app at another API host.
        constant(tag = "base_url") with (System.getProperty("musicapi.base_url") ?: if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) "http://music-api.example/api/v1/" else "https://music-api.example/api/v1/")
        constant(tag = "database_name") with "local.db"
        bind<GsonConverterFactory>() with singleton { GsonConverterFactory.create() }
        bind<OkHttpClient>() with singleton { createOkHttpClient() }
        bind<RxJava2CallAdapterFactory>() with singleton { RxJava2CallAdapterFactory.create() }
        // The three untagged instance() calls are resolved by the parameter types of
        // createRetrofit: the Gson factory, the Rx factory and the OkHttp client.
        bind<Retrofit>() with singleton {
            createRetrofit(
                instance(tag = "base_url"),
                instance(),
                instance(),
                instance()
            )
        }

        bind<ApiService>() with singleton { createApiService(instance()) }
        // Only the 2→3 and 3→4 paths are registered, and no destructive fallback is set. Room
        // therefore throws when it opens a database at any other older version, for example 1.
        bind<DatabaseApp>() with singleton {
            val builder =
                Room.databaseBuilder(appContext, DatabaseApp::class.java, instance(tag = "database_name"))
            builder.addMigrations(migration2To3)
            builder.addMigrations(migration3To4)
            return@singleton builder.build()
        }
        // All four DAOs come from the same DatabaseApp singleton, so they work on one database
        // instance.
        bind<MediaDao>() with singleton { getMediaDao(instance()) }
        bind<LocalDao>() with singleton { getLocalDao(instance()) }
        bind<FavoriteDao>() with singleton { getFavoriteDao(instance()) }
        bind<DownloadDao>() with singleton { getDownloadDao(instance()) }
    }

    private fun createOkHttpClient(): OkHttpClient {
        val logger = HttpLoggingInterceptor()
        val builder = OkHttpClient.Builder()
        // Debug builds log headers and full request and response bodies; release builds log nothing.
        logger.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        builder.addInterceptor(logger)
        return builder.build()
    }

    /**
     * Retrofit builds a proxy that implements the endpoints declared on ApiService.
     */
    private fun createApiService(retrofit: Retrofit): ApiService {
        return retrofit.create<ApiService>(ApiService::class.java)
    }

    private fun createRetrofit(
        baseUrl: String,
        gsonFactory: GsonConverterFactory,
        rxFactory: RxJava2CallAdapterFactory,
        client: OkHttpClient
    ): Retrofit {
        val builder = Retrofit.Builder()
        builder.client(client)
        // Retrofit rejects a base URL whose path does not end in "/". Both defaults end in one,
        // but a base_url override without it makes build() throw.
        builder.baseUrl(baseUrl)
        builder.addConverterFactory(gsonFactory)
        builder.addCallAdapterFactory(rxFactory)
        return builder.build()
    }

    private fun getMediaDao(databaseApp: DatabaseApp): MediaDao {
        return databaseApp.mediaDao()
    }

    private fun getLocalDao(databaseApp: DatabaseApp): LocalDao {
        return databaseApp.localDao()
    }

    private fun getFavoriteDao(databaseApp: DatabaseApp): FavoriteDao {
        return databaseApp.favoriteDao()
    }

    private fun getDownloadDao(databaseApp: DatabaseApp): DownloadDao {
        return databaseApp.downloadDao()
    }

    /**
     * Adds a nullable text column, thumbnail_2, to media. Rows that already exist get NULL in it.
     */
    class Migration2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE 'media' ADD COLUMN 'thumbnail_2' TEXT")//Thêm field thumbnail_2 vào database
        }

    }

    /**
     * Empties media, download and favorite but keeps their schema, so a user upgrading from
     * version 3 loses every stored row. A 2→4 upgrade runs Migration2To3 first and then this one.
     */
    class Migration3To4 : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("DELETE FROM media")
            database.execSQL("DELETE FROM download")
            database.execSQL("DELETE FROM favorite")
        }

    }
}
