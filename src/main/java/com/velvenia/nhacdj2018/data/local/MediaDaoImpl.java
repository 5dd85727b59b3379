/*
 * Writes media rows in a Room database through RxJava Singles that run their statement when
 * subscribed. Each write runs in a transaction that commits only on success. Inserts and updates
 * share bindMedia, which fills placeholders 1 to 10 for both statements. insertAll writes the
 * whole list in one transaction, so a failure on any element also rolls back the elements before
 * it.
 */
package com.velvenia.nhacdj2018.data.local;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenia.nhacdj2018.data.Media;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * MediaDao against the `media` table that DatabaseApp_Impl creates. Inserts replace a row with
 * the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDaoImpl implements MediaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Media> __insertionAdapterOfMedia;

  private final EntityDeletionOrUpdateAdapter<Media> __updateAdapterOfMedia;

  public MediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a row that conflicts, such as one with the same id, and then inserts
        // the new values, so inserting a song again refreshes its row.
        return "INSERT OR REPLACE INTO `media`(`id`,`song_name`,`song_view`,`song_duration`,`song_url`,`source`,`category_id`,`song_image`,`thumbnail_2`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        bindMedia(stmt, value);
      }
    };
    this.__updateAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails this statement on a constraint conflict. The eleventh placeholder is the
        // WHERE id.
        return "UPDATE OR ABORT `media` SET `id` = ?,`song_name` = ?,`song_view` = ?,`song_duration` = ?,`song_url` = ?,`source` = ?,`category_id` = ?,`song_image` = ?,`thumbnail_2` = ?,`updated_at` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        bindMedia(stmt, value);
        // The id is bound a second time for WHERE, so the row with the media's own id is updated.
        // With no such row nothing changes and handle returns 0.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  // Placeholders 1 to 10 follow the column order of both statements.
  private static void bindMedia(SupportSQLiteStatement stmt, Media value) {
    stmt.bindLong(1, value.getId());
    // Name, source name, source and updatedAt go through bindString with no null check, so each
    // must be non-null. Placeholder 5 is the song_url column.
    stmt.bindString(2, value.getName());
    stmt.bindLong(3, value.getView());
    stmt.bindLong(4, value.getDuration());
    stmt.bindString(5, value.getSourceName());
    stmt.bindString(6, value.getSource());
    stmt.bindLong(7, value.getCategoryId());
    // Only the two thumbnails may be null, and a null one is stored as SQL NULL.
    if (value.getThumbnail() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getThumbnail());
    }
    if (value.getThumbnail2() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getThumbnail2());
    }
    stmt.bindString(10, value.getUpdatedAt());
  }

  @Override
  public Single<Integer> update(final Media media) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final int _total = __updateAdapterOfMedia.handle(media);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Long[]> insertAll(final List<Media> medias) {
    return Single.fromCallable(new Callable<Long[]>() {
      @Override
      public Long[] call() throws Exception {
        __db.beginTransaction();
        try {
          // The ids come back boxed, one for each element in list order.
          final Long[] _result = __insertionAdapterOfMedia.insertAndReturnIdsArrayBox(medias);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Long> insert(final Media media) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // A replaced row still reports the id of the row that was just written.
          final long _result = __insertionAdapterOfMedia.insertAndReturnId(media);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
