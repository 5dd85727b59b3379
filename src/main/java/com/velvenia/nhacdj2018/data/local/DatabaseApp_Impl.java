/*
 * Builds the Room database behind the media, category, favorite and download tables. Each DAO
 * accessor creates its implementation on first use under a lock on the database object, and later
 * calls return that same instance. createOpenHelper hands Room's open helper the schema callbacks:
 * table creation for a new file, a post-migration check of each table's layout, and bookkeeping
 * when the database opens. clearAllTables and createInvalidationTracker work on the same four
 * tables.
 */
package com.velvenia.nhacdj2018.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseApp_Impl extends DatabaseApp {
  // Each DAO field is volatile so that a thread taking the unlocked fast path in its accessor sees
  // a fully built instance, not a partly constructed one.
  private volatile com.velvenia.nhacdj2018.data.local.LocalDao categoryDao;

  private volatile com.velvenia.nhacdj2018.data.local.DownloadDao downloadDao;

  private volatile FavoriteDao favoriteDao;

  private volatile MediaDao mediaDao;

  @Override
  public com.velvenia.nhacdj2018.data.local.LocalDao localDao() {
    if(categoryDao != null)
      return categoryDao;

    // The second check under the lock means that two threads which both read null above still
    // create only one CategoryDaoImpl, and both return it.
    synchronized(this) {
      if(categoryDao == null)
        categoryDao = new com.velvenia.nhacdj2018.data.local.CategoryDaoImpl(this);

      return categoryDao;
    }
  }

  // Same double-checked creation as localDao(), for DownloadDaoImpl.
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

  // Same double-checked creation, for FavoriteDaoImpl.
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

  // Same double-checked creation, for MediaDaoImpl.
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

  // Empties all four tables in one transaction. If any DELETE throws, setTransactionSuccessful is
  // skipped and endTransaction rolls every table back.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `favorite`");
      _db.execSQL("DELETE FROM `download`");
      // Reached only after all four deletes succeed; without this call, endTransaction would undo
      // them.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of these tables has a shadow table and no view is declared,
    // so only writes to the four named tables notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media","category","favorite","download");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 4 is the schema version. The first hash string passed at the end of this call must match the
    // one createAllTables() writes to room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      // Runs when the database file is new. IF NOT EXISTS keeps the statements from failing on a
      // table that already exists. song_image, thumbnail_2 and category_description are the only
      // nullable columns, matching notNull false in validateMigration.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER NOT NULL, `song_name` TEXT NOT NULL, `song_view` INTEGER NOT NULL, `song_duration` INTEGER NOT NULL, `song_url` TEXT NOT NULL, `source` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `song_image` TEXT, `thumbnail_2` TEXT, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `category_thumbnail` TEXT NOT NULL, `category_description` TEXT, `category_status` INTEGER NOT NULL, `category_app` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps a single row under the fixed id 42. INSERT OR REPLACE overwrites
        // that row, so after creation the stored hash is the one passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9ac2981528b4e465b18915557f3cabc6\")");
      }

      // Drops only the four entity tables; room_master_table is kept, and its row is overwritten
      // the next time createAllTables runs.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `download`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Nothing runs when mCallbacks is null. Otherwise each entry gets _db in list order.
        if (DatabaseApp_Impl.this.mCallbacks != null) {
          final int _size = DatabaseApp_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseApp_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // _db is stored in mDatabase before internalInitInvalidationTracker(_db) and the mCallbacks entries are called.
        DatabaseApp_Impl.this.mDatabase = _db;
        DatabaseApp_Impl.this.internalInitInvalidationTracker(_db);
        // Listeners run last, so their onOpen sees mDatabase set and invalidation tracking already
        // set up.
        if(DatabaseApp_Impl.this.mCallbacks != null)
          for(int _i = 0, _size = DatabaseApp_Impl.this.mCallbacks.size(); _i < _size; _i++)
            DatabaseApp_Impl.this.mCallbacks.get(_i).onOpen(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Before any migration changes tables, this drops the triggers Room adds to keep FTS content
      // tables in sync; this schema declares no FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected layout of each table and compares it with what TableInfo.read finds
      // in the migrated database, in the order media, category, favorite, download. The first
      // mismatch throws IllegalStateException carrying both layouts, so later tables go unchecked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, SQL type, notNull and primary-key position. A position of 1
        // makes id the first and only key column, and 0 keeps a column out of the key.
        _columnsMedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMedia.put("song_name", new TableInfo.Column("song_name", "TEXT", true, 0));
        _columnsMedia.put("song_view", new TableInfo.Column("song_view", "INTEGER", true, 0));
        _columnsMedia.put("song_duration", new TableInfo.Column("song_duration", "INTEGER", true, 0));
        _columnsMedia.put("song_url", new TableInfo.Column("song_url", "TEXT", true, 0));
        _columnsMedia.put("source", new TableInfo.Column("source", "TEXT", true, 0));
        _columnsMedia.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
        _columnsMedia.put("song_image", new TableInfo.Column("song_image", "TEXT", false, 0));
        _columnsMedia.put("thumbnail_2", new TableInfo.Column("thumbnail_2", "TEXT", false, 0));
        _columnsMedia.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0));
        // The expected foreign keys and indices are empty sets for every table here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "media");
        // Example: if a migration left song_image declared NOT NULL, the column read back has
        // notNull true against false here, so equals fails and opening the database throws.
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle media(com.velvenia.nhacdj2018.data.Media).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        // Same check for category: nine columns, with id the only key column and
        // category_description the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(9);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0));
        _columnsCategory.put("category_thumbnail", new TableInfo.Column("category_thumbnail", "TEXT", true, 0));
        _columnsCategory.put("category_description", new TableInfo.Column("category_description", "TEXT", false, 0));
        _columnsCategory.put("category_status", new TableInfo.Column("category_status", "INTEGER", true, 0));
        _columnsCategory.put("category_app", new TableInfo.Column("category_app", "INTEGER", true, 0));
        _columnsCategory.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsCategory.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0));
        _columnsCategory.put("updated_at", new TableInfo.Column("updated_at", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(com.velvenia.nhacdj2018.data.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // favorite and download are expected to hold only the integer primary key id.
        final HashMap<String, TableInfo.Column> _columnsFavorite = new HashMap<String, TableInfo.Column>(1);
        _columnsFavorite.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorite = new TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final TableInfo _existingFavorite = TableInfo.read(_db, "favorite");
        if (! _infoFavorite.equals(_existingFavorite)) {
          throw new IllegalStateException("Migration didn't properly handle favorite(com.velvenia.nhacdj2018.data.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        final HashMap<String, TableInfo.Column> _columnsDownload = new HashMap<String, TableInfo.Column>(1);
        _columnsDownload.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownload = new TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final TableInfo _existingDownload = TableInfo.read(_db, "download");
        if (! _infoDownload.equals(_existingDownload)) {
          throw new IllegalStateException("Migration didn't properly handle download(com.velvenia.nhacdj2018.data.Download).\n"
                  + " Expected:\n" + _infoDownload + "\n"
                  + " Found:\n" + _existingDownload);
        }
      }
    }, "9ac2981528b4e465b18915557f3cabc6", "f2df6ceda3bf734fd3b5800a27da15ae");
    // The configuration carries _openCallback, so create, open and migration events from the
    // SQLite helper reach the delegate above; the name is the database name from Room's
    // configuration.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The concrete helper comes from the factory in Room's configuration, not from this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
