package com.velvenia.nhacdj2018.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.q.d_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseApp_Impl extends DatabaseApp {
  // Each DAO is built lazily on first request. The field is volatile so the unlocked null check
  // sees a fully built instance. The lock stops two threads from each building one.
  private volatile com.velvenia.nhacdj2018.data.local.LocalDao categoryDao;

  private volatile com.velvenia.nhacdj2018.data.local.DownloadDao downloadDao;

  private volatile FavoriteDao favoriteDao;

  private volatile MediaDao mediaDao;

  @Override
  public com.velvenia.nhacdj2018.data.local.LocalDao localDao() {
    if(categoryDao != null)
      return categoryDao;

    synchronized(this) {
      if(categoryDao == null)
        categoryDao = new com.velvenia.nhacdj2018.data.local.CategoryDaoImpl(this);

      return categoryDao;
    }
  }

  @Override
  public com.velvenia.nhacdj2018.data.local.DownloadDao downloadDao() {
    if(downloadDao != null)
      return downloadDao;

    synchronized(this) {
      if(downloadDao == null)
        downloadDao = new com.velvenia.nhacdj2018.data.local.DownloadDaoImpl(this);

      return downloadDao;
    }
  }

  @Override
  public FavoriteDao favoriteDao() {
    if(favoriteDao != null)
      return favoriteDao;

    synchronized(this) {
      if(favoriteDao == null)
        favoriteDao = new FavoriteDaoImpl(this);

      return favoriteDao;
    }
  }

  @Override
  public MediaDao mediaDao() {
    if(mediaDao != null)
      return mediaDao;

    synchronized(this) {
      if(mediaDao == null)
        mediaDao = new MediaDaoImpl(this);

      return mediaDao;
    }
  }

  @Override
  protected InvalidationTracker d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these four table names are tracked. A new table must be added here too, or changes to
    // it go unreported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media","category","favorite","download");
  }

  @Override
  protected d.s.a.c_2 a(DatabaseConfiguration configuration) {
    // 4 is the schema version. The first hash string passed at the end of this call must match the
    // one a() writes to room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void a(d.s.a.b _db) {
        // Runs on a fresh database. Nullability here must agree with the expected columns in g(),
        // or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER NOT NULL, `song_name` TEXT NOT NULL, `song_view` INTEGER NOT NULL, `song_duration` INTEGER NOT NULL, `song_url` TEXT NOT NULL, `source` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `song_image` TEXT, `thumbnail_2` TEXT, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `category_thumbnail` TEXT NOT NULL, `category_description` TEXT, `category_status` INTEGER NOT NULL, `category_app` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. It is the same string given as the first hash to
        // RoomOpenHelper, so a schema change needs both updated together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9ac2981528b4e465b18915557f3cabc6\")");
      }

      @Override
      public void b(d.s.a.b _db) {
        // Drops all four tables, and anything stored in them is lost.
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `download`");
      }

      @Override
      protected void c(d.s.a.b _db) {
        // Nothing runs when g_3 is null. Otherwise each entry gets _db in list order.
        if (DatabaseApp_Impl.this.g_3 != null) {
          final int _size = DatabaseApp_Impl.this.g_3.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseApp_Impl.this.g_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.s.a.b _db) {
        // _db is stored in a_4 before a(_db) and the g_3 entries are called.
        DatabaseApp_Impl.this.a_4 = _db;
        DatabaseApp_Impl.this.a(_db);
        if(DatabaseApp_Impl.this.g_3 != null)
          for(int _i = 0, _size = DatabaseApp_Impl.this.g_3.size(); _i < _size; _i++)
            DatabaseApp_Impl.this.g_3.get(_i).b(_db);
      }

      @Override
      public void e(d.s.a.b _db) {
      }

      @Override
      public void f(d.s.a.b _db) {
        androidx.room.q.b.a(_db);
      }

      @Override
      protected void g(d.s.a.b _db) {
        // The true/false flags line up with NOT NULL in a(). In media, song_image and thumbnail_2
        // are the only false ones. id is the only entry with 1, matching PRIMARY KEY(`id`). Map
        // capacities equal the column counts: 10, 9, 1 and 1.
        final HashMap<String, d_2.a> _columnsMedia = new HashMap<String, d_2.a>(10);
        _columnsMedia.put("id", new d_2.a("id", "INTEGER", true, 1));
        _columnsMedia.put("song_name", new d_2.a("song_name", "TEXT", true, 0));
        _columnsMedia.put("song_view", new d_2.a("song_view", "INTEGER", true, 0));
        _columnsMedia.put("song_duration", new d_2.a("song_duration", "INTEGER", true, 0));
        _columnsMedia.put("song_url", new d_2.a("song_url", "TEXT", true, 0));
        _columnsMedia.put("source", new d_2.a("source", "TEXT", true, 0));
        _columnsMedia.put("category_id", new d_2.a("category_id", "INTEGER", true, 0));
        _columnsMedia.put("song_image", new d_2.a("song_image", "TEXT", false, 0));
        _columnsMedia.put("thumbnail_2", new d_2.a("thumbnail_2", "TEXT", false, 0));
        _columnsMedia.put("updated_at", new d_2.a("updated_at", "TEXT", true, 0));
        final HashSet<d_2.b> _foreignKeysMedia = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesMedia = new HashSet<d_2.d_3>(0);
        final d_2 _infoMedia = new d_2("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final d_2 _existingMedia = d_2.a(_db, "media");
        // The table read from _db must equal the expected one, or opening stops with
        // IllegalStateException showing both. A column added to a() without a matching entry here
        // makes every open fail.
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle media(com.velvenia.nhacdj2018.data.Media).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        final HashMap<String, d_2.a> _columnsCategory = new HashMap<String, d_2.a>(9);
        _columnsCategory.put("id", new d_2.a("id", "INTEGER", true, 1));
        _columnsCategory.put("category_name", new d_2.a("category_name", "TEXT", true, 0));
        _columnsCategory.put("category_thumbnail", new d_2.a("category_thumbnail", "TEXT", true, 0));
        // category_description is the only nullable column, matching a().
        _columnsCategory.put("category_description", new d_2.a("category_description", "TEXT", false, 0));
        _columnsCategory.put("category_status", new d_2.a("category_status", "INTEGER", true, 0));
        _columnsCategory.put("category_app", new d_2.a("category_app", "INTEGER", true, 0));
        _columnsCategory.put("sort", new d_2.a("sort", "INTEGER", true, 0));
        _columnsCategory.put("created_at", new d_2.a("created_at", "TEXT", true, 0));
        _columnsCategory.put("updated_at", new d_2.a("updated_at", "TEXT", true, 0));
        final HashSet<d_2.b> _foreignKeysCategory = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesCategory = new HashSet<d_2.d_3>(0);
        final d_2 _infoCategory = new d_2("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final d_2 _existingCategory = d_2.a(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(com.velvenia.nhacdj2018.data.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, d_2.a> _columnsFavorite = new HashMap<String, d_2.a>(1);
        _columnsFavorite.put("id", new d_2.a("id", "INTEGER", true, 1));
        final HashSet<d_2.b> _foreignKeysFavorite = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesFavorite = new HashSet<d_2.d_3>(0);
        final d_2 _infoFavorite = new d_2("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final d_2 _existingFavorite = d_2.a(_db, "favorite");
        if (! _infoFavorite.equals(_existingFavorite)) {
          throw new IllegalStateException("Migration didn't properly handle favorite(com.velvenia.nhacdj2018.data.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        // favorite and download each hold only an id. DownloadDaoImpl joins download.id to
        // media.id.
        final HashMap<String, d_2.a> _columnsDownload = new HashMap<String, d_2.a>(1);
        _columnsDownload.put("id", new d_2.a("id", "INTEGER", true, 1));
        final HashSet<d_2.b> _foreignKeysDownload = new HashSet<d_2.b>(0);
        final HashSet<d_2.d_3> _indicesDownload = new HashSet<d_2.d_3>(0);
        final d_2 _infoDownload = new d_2("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final d_2 _existingDownload = d_2.a(_db, "download");
        if (! _infoDownload.equals(_existingDownload)) {
          throw new IllegalStateException("Migration didn't properly handle download(com.velvenia.nhacdj2018.data.Download).\n"
                  + " Expected:\n" + _infoDownload + "\n"
                  + " Found:\n" + _existingDownload);
        }
      }
    }, "9ac2981528b4e465b18915557f3cabc6", "f2df6ceda3bf734fd3b5800a27da15ae");
    final d.s.a.c_2.b.a _sqliteConfigBuilder = d.s.a.c_2.b.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final d.s.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final d.s.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }
}
