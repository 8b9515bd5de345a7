/*
 * Declares the Room queries on the apps table: a bulk insert, a delete of every row, a read of all
 * rows, single-column lookups by appid, and a whole-row lookup by package. Each lookup has LIMIT 1
 * and returns null when no row matches.
 */
package com.selreno.mlauncher.meusapps.banco;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Queries on the apps table. Room refuses them on the main thread.
 */
@Dao
public interface AppDao {
    /**
     * REPLACE deletes any row with the same appid before inserting. If a list repeats an id, the
     * item that comes later in the list is the one kept.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ItemApp> apps);

    @Query("DELETE FROM apps")
    void deleteAll();

    @Query("SELECT * FROM apps")
    List<ItemApp> getAllApps();

    @Query("SELECT color FROM apps WHERE appid = :appId LIMIT 1")
    String getColorByAppId(int appId);

    @Query("SELECT name FROM apps WHERE appid = :appid LIMIT 1")
    String getName(int appid);

    @Query("SELECT img_app FROM apps WHERE appid = :appid LIMIT 1")
    String getImg(int appid);

    @Query("SELECT url_app FROM apps WHERE appid = :appid LIMIT 1")
    String getUrl(int appid);

    @Query("SELECT name FROM apps WHERE appid = :appid LIMIT 1")
    String getNameByAppId(int appid);

    @Query("SELECT pacote_app FROM apps WHERE appid = :appid LIMIT 1")
    String getPacageByAppId(int appid);

    @Query("SELECT descricao_app FROM apps WHERE appid = :appid LIMIT 1")
    String getDescricao(int appid);

    @Query("SELECT version_app FROM apps WHERE appid = :appid LIMIT 1")
    String getVersionByAppId(int appid);

    /**
     * The match on pacote_app is exact. If several rows share a package, there is no ORDER BY, so
     * SQLite alone decides which row comes back.
     */
    @Query("SELECT * FROM apps WHERE pacote_app = :pacote LIMIT 1")
    ItemApp getAppByPackage(String pacote);
}
