/*
 * Builds the Room database for the apps table once per process and hands out its DAO.
 */
package com.selreno.mlauncher.meusapps.banco;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The launcher's database, one instance per process. Room finds AppDatabase_Impl by name.
 */
@Database(entities = {ItemApp.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract AppDao appDao();

    public static AppDatabase getInstance(Context context) {
        // The volatile read lets later calls skip the lock. The second check inside the lock stops
        // two threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The instance keeps the application context rather than the one passed in, so
                    // it does not hold an activity.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "app_database").build();
                }
            }
        }
        return instance;
    }
}
