/*
 * Reads and writes favorites in a Room database, and each call returns an RxJava Single that
 * touches the database only when it is subscribed. A favorite row holds one id that matches a
 * media id, so getFavorites joins the two tables to return full Media rows. Each write runs in a
 * transaction that commits only after its statement succeeds. A thrown error rolls the transaction
 * back and reaches the subscriber as the Single's error. The two adapters and the shared statement
 * built in the constructor serve every call on this instance.
 */
package com.velvenia.nhacdj2018.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenia.nhacdj2018.data.Favorite;
import com.velvenia.nhacdj2018.data.Media;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * FavoriteDao against the `favorite` table that DatabaseApp_Impl creates; a favorite row holds
 * only the media id, and the media itself lives in `media`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  private final EntityDeletionOrUpdateAdapter<Favorite> __deletionAdapterOfFavorite;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public FavoriteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that would break a table constraint get skipped rather than fail
        // the insert.
        return "INSERT OR IGNORE INTO `favorite`(`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        // The row is keyed by getMediaId alone, the same value the delete statement matches on.
        stmt.bindLong(1, value.getMediaId());
      }
    };
    this.__deletionAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorite` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        stmt.bindLong(1, value.getMediaId());
      }
    };
    // This is the same SQL as the deletion adapter, but deleteById binds it from a bare int and
    // needs no Favorite.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorite` WHERE `id` = ?";
      }
    };
  }

  @Override
  public Single<List<Media>> getFavorites() {
    // The second argument is the bind count, here zero. The inner join drops favorite ids with no
    // media row: favorites 3 and 7 with only media 3 stored yield one Media.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
        "SELECT media.* FROM media INNER JOIN favorite ON media.id = favorite.id", 0);
    return Single.fromCallable(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Presizing by getCount avoids regrowth, and an empty join gives an empty list, not an
          // error.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // Each column is found by name, so the argument order must follow Media's constructor,
            // not the table's column order.
            _result.add(new Media(
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "song_name")),
                _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "song_view")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "song_duration")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "song_url")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "source")),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "category_id")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "song_image")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_2")),
                _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at"))));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is returned to Room's pool only when this callable is collected, so each
        // subscription can run it again.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> isFavorite(final int id) {
    // COUNT(*) gives one row, and the fallback to 0 covers a cursor that has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM favorite WHERE id = ?", 1);
    _statement.bindLong(1, id);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // The count is returned as it stands: 1 for a stored id, 0 for an absent one.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          // The query is released right after the read, unlike in getFavorites.
          _statement.release();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteById(final int id) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Release in the finally block hands the shared statement back even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
          _stmt.bindLong(1, id);
          // This is the number of rows removed, 0 when the id is not a favorite.
          final int _result = _stmt.executeUpdateDelete();
          // Without this mark, endTransaction below rolls the delete back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> delete(final Favorite favorite) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns how many rows matched this favorite's media id.
          final int _total = __deletionAdapterOfFavorite.handle(favorite);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Long> insert(final Favorite favorite) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // This is the new row id that the insert returns.
          final long _result = __insertionAdapterOfFavorite.insertAndReturnId(favorite);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
