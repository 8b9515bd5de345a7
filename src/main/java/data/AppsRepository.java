package data;

import android.content.Context;

import com.google.gson.Gson;
import com.selreno.mlauncher.meusapps.banco.AppDao;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.ConfigLoader;

/**
 * Copies the panel's app list ({@code <domain>/apps.json}) into the apps table.
 */
public class AppsRepository {

    /** One worker shared by all instances (one each would leak an idle thread); Room refuses the main thread. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    public final ExecutorService executor = WORKER;

    private final Context context;

    public AppsRepository(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row with the panel's list; an empty list clears the table. A failed fetch or
     * bad JSON leaves the rows as they are.
     */
    public void load() {
        List<ItemApp> list = new ArrayList<>();
        try {
            String json = ConfigLoader.get(ConfigLoader.baseUrl() + "/apps.json");
            ItemApp[] rows = new Gson().fromJson(json, ItemApp[].class);
            if (rows == null) {
                return;
            }
            for (ItemApp row : rows) {
                if (row != null) {
                    list.add(row);
                }
            }
        } catch (Throwable ignored) {
            return;
        }

        try {
            AppDatabase db = AppDatabase.getInstance(context);
            AppDao dao = db.appDao();
            // One transaction: a reader never sees the table empty halfway through.
            db.runInTransaction(() -> {
                dao.deleteAll();
                dao.insertAll(list);
            });
        } catch (Throwable ignored) {
        }
    }
}
