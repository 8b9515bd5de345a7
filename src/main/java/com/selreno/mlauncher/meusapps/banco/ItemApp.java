/*
 * Entity for the apps table. Each public field is a column of the same name, and appid is the
 * primary key.
 */
package com.selreno.mlauncher.meusapps.banco;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the apps table. The panel's apps.json uses these field names, so Gson fills them
 * directly.
 */
@Entity(tableName = "apps")
public class ItemApp {
    /**
     * appid is a primitive int, so a JSON row without it gets 0. Several such rows all collide on
     * key 0, and insertAll's REPLACE keeps only the last one.
     */
    @PrimaryKey
    public int appid;
    public String name;
    public String color;
    public String fontColor;
    public String img_app;
    public String url_app;
    public String version_app;
    public String descricao_app;
    public String pacote_app;

    /**
     * Room fills rows through this constructor, matching each parameter to the column of the same
     * name.
     */
    public ItemApp(int appid, String name, String color, String fontColor, String img_app,
                   String url_app, String version_app, String descricao_app, String pacote_app) {
        this.appid = appid;
        this.name = name;
        this.color = color;
        this.fontColor = fontColor;
        this.img_app = img_app;
        this.url_app = url_app;
        this.version_app = version_app;
        this.descricao_app = descricao_app;
        this.pacote_app = pacote_app;
    }
}
