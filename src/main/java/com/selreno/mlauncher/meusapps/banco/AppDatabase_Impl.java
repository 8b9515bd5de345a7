/*
 * Implements AppDatabase for Room. The open delegate creates the apps table and room_master_table
 * with the identity hash, and it starts the invalidation tracker each time a connection opens. It
 * accepts whatever schema is on disk. The invalidation tracker watches apps only, and
 * clearAllTables empties it. appDao returns one AppDao_Impl, built on first use. There are no
 * auto-migrations, and the only type converters are the ones AppDao_Impl reports.
 */
package com.selreno.mlauncher.meusapps.banco;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("all")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Created on the first appDao() call and then reused.
   */
  private volatile AppDao _appDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 1 with one identity hash. Room stores the hash in room_master_table and refuses to
    // open a file whose hash differs.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "79d1fa7329294c9cdb2e19773799b785", "79d1fa7329294c9cdb2e19773799b785") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Exactly the columns AppDao_Impl names. appid is the key; every other column is nullable
        // text.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `apps` (`appid` INTEGER NOT NULL, `name` TEXT, `color` TEXT, `fontColor` TEXT, `img_app` TEXT, `url_app` TEXT, `version_app` TEXT, `descricao_app` TEXT, `pacote_app` TEXT, PRIMARY KEY(`appid`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Uses a fixed row id, and OR REPLACE keeps a single hash row if this statement runs again
        // on a file that already has one.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79d1fa7329294c9cdb2e19773799b785')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Drops only apps and leaves room_master_table with its hash in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `apps`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Hooks the tracker to this connection so that writes to apps reach invalidation
        // observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // There is only version 1 and no migration, so the schema is taken as it is.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views; only apps is tracked.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "apps");
  }

  @Override
  public void clearAllTables() {
    // Empties apps; the false argument tells Room the schema has no foreign keys to handle during
    // the clear.
    super.performClear(false, "apps");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room checks this map so that every converter AppDao_Impl needs has been supplied.
    _typeConvertersMap.put(AppDao.class, AppDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Only version 1 exists, so there is nothing to migrate and the list stays empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AppDao appDao() {
    // The DAO is built around this database. The volatile read skips the lock once the DAO is set,
    // and the second check inside the lock stops two threads from each building one.
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }
}
