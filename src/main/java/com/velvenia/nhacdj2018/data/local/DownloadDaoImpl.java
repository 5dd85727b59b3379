/*
 * Records which media are downloaded in the download table and reads them back, with each
 * operation returned as an RxJava Single whose work runs when subscribed. insert and delete go
 * through Room adapters created in the constructor and run inside a transaction on the shared
 * RoomDatabase. getDownloads joins media with download to return the full Media row for every id
 * found in download.
 */
package com.velvenia.nhacdj2018.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenia.nhacdj2018.data.Download;
import com.velvenia.nhacdj2018.data.Media;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDaoImpl implements DownloadDao {
  private final RoomDatabase __db;

  // Both adapters bind a Download's media id as the only value, in the download id column, and
  // each is built once and reused for every call.
  private final EntityInsertionAdapter __insertionAdapterOfDownload;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownload;

  public DownloadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownload = new EntityInsertionAdapter<Download>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, an id already in download leaves the table unchanged, and
        // insertAndReturnId then gives -1 because no row was added.
        return "INSERT OR IGNORE INTO `download`(`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Download value) {
        // The stored id is the media id, which getDownloads matches against media.id.
        stmt.bindLong(1, value.getMediaId());
      }
    };
    this.__deletionAdapterOfDownload = new EntityDeletionOrUpdateAdapter<Download>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `download` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Download value) {
        stmt.bindLong(1, value.getMediaId());
      }
    };
  }

  @Override
  public Single<Integer> delete(final Download download) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // endTransaction() sits in finally so it runs even when the delete throws.
        // setTransactionSuccessful() is reached only on success.
        __db.beginTransaction();
        try {
          // handle returns how many rows the DELETE removed: 1 when the id was in download and 0
          // when it was not, since id is the primary key.
          int _total = 0;
          _total += __deletionAdapterOfDownload.handle(download);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Long> insert(final Download download) {
    // Nothing runs until the Single is subscribed, and every subscription inserts again in its own
    // transaction.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfDownload.insertAndReturnId(download);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<Media>> getDownloads() {
    final String _sql = "SELECT media.* FROM media INNER JOIN download ON media.id = download.id";
    // There are no arguments to bind. The statement is acquired when getDownloads is called, not
    // when the Single runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        // Passing false leaves the cursor as the query returns it instead of copying it into
        // memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indexes are looked up by column name from media.*, and a missing name throws
          // IllegalArgumentException instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
          final int _cursorIndexOfSongView = CursorUtil.getColumnIndexOrThrow(_cursor, "song_view");
          final int _cursorIndexOfSongDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "song_duration");
          final int _cursorIndexOfSongUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "song_url");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfSongImage = CursorUtil.getColumnIndexOrThrow(_cursor, "song_image");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_2");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The list is sized to the row count; with no downloads the join returns no rows and the
          // Single yields an empty list.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Media _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSongName;
            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
            final long _tmpSongView;
            _tmpSongView = _cursor.getLong(_cursorIndexOfSongView);
            final int _tmpSongDuration;
            _tmpSongDuration = _cursor.getInt(_cursorIndexOfSongDuration);
            final String _tmpSongUrl;
            _tmpSongUrl = _cursor.getString(_cursorIndexOfSongUrl);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpSongImage;
            // song_image and thumbnail_2 are nullable in media, so getString can return null for
            // them.
            _tmpSongImage = _cursor.getString(_cursorIndexOfSongImage);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            // Values go to the Media constructor in the table's column order, id through
            // updated_at.
            _item = new Media(_tmpId,_tmpSongName,_tmpSongView,_tmpSongDuration,_tmpSongUrl,_tmpSource,_tmpCategoryId,_tmpSongImage,_tmpThumbnail,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // _statement is shared by every run of this Callable. release() is called only when the Callable
        // itself is finalized.
        _statement.release();
      }
    });
  }
}
