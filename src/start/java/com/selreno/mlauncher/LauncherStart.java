/*
 * Drives the launcher from start to finish under Robolectric. start() brings up the panel server
 * and installs packages, builds MainActivity1 with a home intent, and waits until the config and
 * the app rows exist. It then follows an optional Splash hop, lets the looper settle, reads the
 * views, and renders the window. The helpers poll in real time while idling the main looper,
 * because the launcher's network and database work runs on its own threads and whatever they post
 * runs only when the looper is idled.
 */
package com.selreno.mlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selreno.mlauncher.activity.MainActivity1;
import com.selreno.mlauncher.activity.Splash;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import panel.PanelServer;

/**
 * The launcher's start on this machine, where Robolectric stands in for Android. It does the
 * host's part only (it is not a test): starts the stand-in panel from stubs/panel on the panel
 * setting's port (or uses one already running there), gives the device a few installed apps,
 * launches MainActivity1 as the system launches a home activity, lets the clock run past the
 * splash, then prints what the main screen shows and writes a PNG of it to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A null return means the port was already taken and the panel running there is used; in
        // that case nothing is stopped at the end.
        HttpServer panel = startPanel(context.getString(R.string.panel_url));
        installApps(shadowOf(context.getPackageManager()));

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClass(context, MainActivity1.class);
        // setup() runs create, start and resume, so MainActivity1 may already have asked for
        // Splash. That request is read before anything else.
        MainActivity1 first = Robolectric.buildActivity(MainActivity1.class, home).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();

        // The panel's config and apps arrive on the launcher's own background threads.
        waitFor(() -> context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE).contains("imageUrls")
                && appRows(context) > 0, 15000);
        // Splash runs only if the first launch started it. Seven seconds of looper time carry it
        // past its timer, and the activity it starts becomes next.
        if (next != null && Splash.class.getName().equals(next.getComponent().getClassName())) {
            Splash splash = Robolectric.buildActivity(Splash.class, next).setup().get();
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
            next = shadowOf(splash).getNextStartedActivity();
            System.out.println("Splash shown for 7 s, then: " + next.getComponent().getShortClassName());
        }
        // Falls back to the home intent when nothing was started, so a second MainActivity1 is
        // always built for the readings below.
        MainActivity1 main = Robolectric.buildActivity(MainActivity1.class, next != null ? next : home).setup().get();
        // Runs for the full four seconds so that image loads and background results reach the
        // views before they are read.
        settle(4000);

        TextView date = main.findViewById(R.id.textViewDate);
        TextView time = main.findViewById(R.id.textViewTime);
        ImageView wifi = main.findViewById(R.id.wifi);
        ViewPager2 banners = main.findViewById(R.id.viewPager2);
        // Compares constant states because getDrawable returns a new object on each call. Equal
        // states mean the icon came from wifi2.
        boolean wifiOn = wifi.getDrawable().getConstantState()
                .equals(context.getDrawable(R.drawable.wifi2).getConstantState());
        System.out.println("Data: " + date.getText() + "  Hora: " + time.getText());
        System.out.println("Wi-Fi: " + (wifiOn ? "wifi2 (conectado)" : "nowifi (sem rede)"));
        System.out.println("Banners: " + banners.getAdapter().getItemCount());
        System.out.println("Apps: " + labels(main.findViewById(R.id.rcapiss)));
        System.out.println("Outros apps: " + labels(main.findViewById(R.id.install)));

        View screen = main.getWindow().getDecorView();
        // The qualifiers give 960x540 dp at mdpi, where one dp is one pixel. The bitmap takes the
        // decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // For PNG, which is lossless, the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tela: " + png.getAbsolutePath());
        // Stops only a server that this run started.
        if (panel != null) panel.stop(0);
    }

    private static HttpServer startPanel(String panelUrl) throws Exception {
        try {
            // Serves stubs/panel/files on the port taken from R.string.panel_url. A BindException
            // means something already listens on that port.
            return PanelServer.start(Paths.get("stubs/panel/files"), URI.create(panelUrl).getPort());
        } catch (BindException alreadyRunning) {
            return null;
        }
    }

    /** A device has apps: two of the panel's (one out of date), a few of its own and system ones. */
    private static void installApps(ShadowPackageManager pm) {
        // Filmes, Rádio, Vídeos and Música are user apps; the three com.android packages carry
        // FLAG_SYSTEM. Each package is listed under either the leanback launcher category or the
        // plain launcher category.
        install(pm, "com.exemplo.filmes", "Filmes", "1.0", false, Intent.CATEGORY_LEANBACK_LAUNCHER);
        install(pm, "com.exemplo.radio", "Rádio", "3.0.1", false, Intent.CATEGORY_LEANBACK_LAUNCHER);
        install(pm, "com.exemplo.videos", "Vídeos", "5.2", false, Intent.CATEGORY_LEANBACK_LAUNCHER);
        install(pm, "com.exemplo.musica", "Música", "1.1", false, Intent.CATEGORY_LAUNCHER);
        install(pm, "com.android.vending", "Play Store", "40.1", true, Intent.CATEGORY_LEANBACK_LAUNCHER);
        install(pm, "com.android.chrome", "Chrome", "120.0", true, Intent.CATEGORY_LAUNCHER);
        install(pm, "com.android.tv.settings", "Configurações", "1.0", true, Intent.CATEGORY_LEANBACK_LAUNCHER);
    }

    private static void install(ShadowPackageManager pm, String pkg, String label, String version,
                                boolean system, String category) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        // Each package gets one activity named pkg + ".Main" with a MAIN filter in the given
        // category, so queries for launchable activities in that category find it.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private static int appRows(Context context) {
        try {
            // Room refuses queries on the main thread, so the count runs on a new single-thread
            // executor and get() blocks until it is done. Any failure counts as zero rows, so
            // waitFor keeps polling.
            return Executors.newSingleThreadExecutor()
                    .submit(() -> AppDatabase.getInstance(context).appDao().getAllApps().size()).get();
        } catch (Exception e) {
            return 0;
        }
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Stops when the condition holds or the time runs out, whichever comes first. Timing out
        // is not an error: start() carries on with whatever state exists.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs whatever the background threads posted to the main thread, and the
            // condition may depend on those results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Lets the background threads and Glide finish, running what they post to the main thread. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Unlike waitFor, it has no condition and always spends the full time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The labels of a list as its adapter binds them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A null adapter gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Builds and binds a new holder for each position instead of reading the on-screen
            // children, so items outside the visible area are included.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Each item layout must contain an appName TextView; otherwise the cast or the getText
            // call fails here.
            labels.add(String.valueOf(((TextView) holder.itemView.findViewById(R.id.appName)).getText()));
        }
        return labels;
    }
}
