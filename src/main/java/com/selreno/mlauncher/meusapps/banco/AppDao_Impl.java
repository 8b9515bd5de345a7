/*
 * Room-style data access for the `apps` table. Every method hands a lambda to
 * DBUtil.performBlocking on the shared RoomDatabase, prepares one SQL statement on the given
 * connection, binds its parameter, steps through the result and closes the statement in a finally
 * block. The two writers, insertAll and deleteAll, pass read-only false and in-transaction true.
 * The readers pass read-only true and in-transaction false. The single-column lookups key on appid
 * and return null both when no row matches and when the column holds NULL. The full-row readers
 * find columns by name and build an ItemApp from each row.
 */
package com.selreno.mlauncher.meusapps.banco;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** @noinspection CastCanBeRemovedNarrowingVariableType*/
@SuppressWarnings("all")
public final class AppDao_Impl implements AppDao {
  /**
   * Database every statement runs against; supplied by the caller and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAll call; it holds both the INSERT
   * text and the mapping from ItemApp fields to parameters.
   */
  private final EntityInsertAdapter<ItemApp> __insertAdapterOfItemApp;

  public AppDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfItemApp = new EntityInsertAdapter<ItemApp>() {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE makes SQLite delete any existing row that conflicts on a unique key before
        // inserting, so saving an app that is already stored overwrites it instead of failing. The
        // column order here fixes parameter indices 1 to 9 used in bind.
        return "INSERT OR REPLACE INTO `apps` (`appid`,`name`,`color`,`fontColor`,`img_app`,`url_app`,`version_app`,`descricao_app`,`pacote_app`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement, final ItemApp entity) {
        // Parameter indices are 1-based; the int appid is widened to long, which is the only
        // integer bind available.
        statement.bindLong(1, entity.appid);
        // Each nullable text field gets an explicit bindNull because bindText takes a non-null
        // string; the same pattern repeats for columns 3 to 9.
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.name);
        }
        if (entity.color == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.color);
        }
        if (entity.fontColor == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.fontColor);
        }
        if (entity.img_app == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.img_app);
        }
        if (entity.url_app == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.url_app);
        }
        if (entity.version_app == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.version_app);
        }
        if (entity.descricao_app == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.descricao_app);
        }
        if (entity.pacote_app == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.pacote_app);
        }
      }
    };
  }

  @Override
  public void insertAll(final List<ItemApp> apps) {
    // The whole list is written inside one transaction, so an exception on any row undoes the rows
    // already inserted in this call; an empty list writes nothing.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      insertAllRows(apps, _connection);
      return null;
    });
  }

  /**
   * Returns null only so the lambda in insertAll has a value to return.
   */
  private Object insertAllRows(final List<ItemApp> apps, final SQLiteConnection _connection) {
    __insertAdapterOfItemApp.insert(_connection, apps);
    return null;
  }

  @Override
  public void deleteAll() {
    // Removes every row. The DELETE yields no result rows, so a single step() runs it completely.
    DBUtil.performBlocking(this.__db, false, true, (_connection) -> {
      final String _sql = "DELETE FROM apps";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        // Closing in finally releases the prepared statement even when step() throws.
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public List<ItemApp> getAllApps() {
    // Read-only and without a transaction; the table is read once, top to bottom.
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM apps";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before the loop, so SELECT * keeps working
        // if the table's column order changes; a missing column throws instead of reading the
        // wrong field.
        final int _columnIndexOfAppid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color");
        final int _columnIndexOfFontColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fontColor");
        final int _columnIndexOfImgApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "img_app");
        final int _columnIndexOfUrlApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url_app");
        final int _columnIndexOfVersionApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "version_app");
        final int _columnIndexOfDescricaoApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descricao_app");
        final int _columnIndexOfPacoteApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pacote_app");
        final List<ItemApp> _result = new ArrayList<ItemApp>();
        // Each step() moves to the next row and returns false after the last one, so an empty
        // table gives an empty list, never null.
        while (_stmt.step()) {
          final ItemApp _item;
          // appid is read as long and narrowed to int. Every text column maps SQL NULL to a Java
          // null. The arguments follow ItemApp's constructor order: appid, name, color, fontColor,
          // img_app, url_app, version_app, descricao_app, pacote_app.
          _item = new ItemApp((int) (_stmt.getLong(_columnIndexOfAppid)),_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName),_stmt.isNull(_columnIndexOfColor) ? null : _stmt.getText(_columnIndexOfColor),_stmt.isNull(_columnIndexOfFontColor) ? null : _stmt.getText(_columnIndexOfFontColor),_stmt.isNull(_columnIndexOfImgApp) ? null : _stmt.getText(_columnIndexOfImgApp),_stmt.isNull(_columnIndexOfUrlApp) ? null : _stmt.getText(_columnIndexOfUrlApp),_stmt.isNull(_columnIndexOfVersionApp) ? null : _stmt.getText(_columnIndexOfVersionApp),_stmt.isNull(_columnIndexOfDescricaoApp) ? null : _stmt.getText(_columnIndexOfDescricaoApp),_stmt.isNull(_columnIndexOfPacoteApp) ? null : _stmt.getText(_columnIndexOfPacoteApp));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getColorByAppId(final int appId) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      // Only one column is selected, so the value is read at index 0; LIMIT 1 keeps at most one
      // row even if several share the appid.
      final String _sql = "SELECT color FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appId);
        final String _result;
        // Returns null in two cases that the caller cannot tell apart: no row with this appid, or
        // a row whose color is NULL. For example, getColorByAppId(6) on an empty table gives null.
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getName(final int appid) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT name FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appid);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getImg(final int appid) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT img_app FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appid);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getUrl(final int appid) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT url_app FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appid);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getNameByAppId(final int appid) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT name FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appid);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getPacageByAppId(final int appid) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT pacote_app FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appid);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getDescricao(final int appid) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT descricao_app FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appid);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public String getVersionByAppId(final int appid) {
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT version_app FROM apps WHERE appid = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, appid);
        final String _result;
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null;
          } else {
            _result = _stmt.getText(0);
          }
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public ItemApp getAppByPackage(final String pacote) {
    // Looks up by package instead of appid and returns the whole row.
    return DBUtil.performBlocking(this.__db, true, false, (_connection) -> {
      final String _sql = "SELECT * FROM apps WHERE pacote_app = ? LIMIT 1";
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null package is bound as SQL NULL. In SQL, `pacote_app = NULL` is never true, so a
        // null argument always gives a null result.
        if (pacote == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pacote);
        }
        // Columns are resolved by name before the first step, the same way as in getAllApps.
        final int _columnIndexOfAppid = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "appid");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "color");
        final int _columnIndexOfFontColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fontColor");
        final int _columnIndexOfImgApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "img_app");
        final int _columnIndexOfUrlApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url_app");
        final int _columnIndexOfVersionApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "version_app");
        final int _columnIndexOfDescricaoApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "descricao_app");
        final int _columnIndexOfPacoteApp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pacote_app");
        final ItemApp _result;
        // Only the first matching row is mapped; with no match the result is null rather than an
        // empty ItemApp.
        if (_stmt.step()) {
          _result = new ItemApp((int) (_stmt.getLong(_columnIndexOfAppid)),_stmt.isNull(_columnIndexOfName) ? null : _stmt.getText(_columnIndexOfName),_stmt.isNull(_columnIndexOfColor) ? null : _stmt.getText(_columnIndexOfColor),_stmt.isNull(_columnIndexOfFontColor) ? null : _stmt.getText(_columnIndexOfFontColor),_stmt.isNull(_columnIndexOfImgApp) ? null : _stmt.getText(_columnIndexOfImgApp),_stmt.isNull(_columnIndexOfUrlApp) ? null : _stmt.getText(_columnIndexOfUrlApp),_stmt.isNull(_columnIndexOfVersionApp) ? null : _stmt.getText(_columnIndexOfVersionApp),_stmt.isNull(_columnIndexOfDescricaoApp) ? null : _stmt.getText(_columnIndexOfDescricaoApp),_stmt.isNull(_columnIndexOfPacoteApp) ? null : _stmt.getText(_columnIndexOfPacoteApp));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
