/*
 * Implements LocalDao for the category table. The constructor creates a Room insertion adapter for
 * the given database that maps a Category onto the nine category columns.
 */
package com.velvenia.nhacdj2018.data.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velvenia.nhacdj2018.data.Category;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDaoImpl implements LocalDao {
  public CategoryDaoImpl(RoomDatabase __db) {
    // The insertion adapter is built but not kept.
    new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // Because of OR IGNORE, a Category is skipped without an error if its id already exists or
        // if it would put NULL into a NOT NULL column such as category_name, and the stored row
        // stays as it was.
        return "INSERT OR IGNORE INTO `category`(`id`,`category_name`,`category_thumbnail`,`category_description`,`category_status`,`category_app`,`sort`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound with bindNull rather than bindString. Slot numbers follow the
        // column list, so slot 2 is category_name and slot 9 is updated_at.
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
        if (value.getCategoryThumbnail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategoryThumbnail());
        }
        if (value.getCategoryDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryDescription());
        }
        stmt.bindLong(5, value.getCategoryStatus());
        stmt.bindLong(6, value.getCategoryApp());
        stmt.bindLong(7, value.getSort());
        if (value.getCreatedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUpdatedAt());
        }
      }
    };
  }
}
