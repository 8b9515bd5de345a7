/*
 * Exercises, under Robolectric, the module that lists the launcher's own apps: the Room DAO
 * reached through the AppDatabase singleton, the tiles that the activity_main layout builds from
 * rows, and the Logo views that load images over HTTP from a local PanelServer. Each test first
 * replaces the table with put(), then inflates views and checks colours, started intents or drawn
 * bitmaps. Logo loads finish asynchronously, so awaitLogos keeps idling the main looper until the
 * expected bitmaps appear. The logos() views record on onUi which thread set each background.
 */
package com.selreno.mlauncher.meusapps;

import static java.util.concurrent.CompletableFuture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.activity.InfoApp;
import com.selreno.mlauncher.meusapps.banco.*;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MeusAppsTest {
    /**
     * Holds the PNGs that serve() writes and the server reads; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDao dao = AppDatabase.getInstance(app).appDao();
    /**
     * Set only by serve(); stop() shuts it down with no delay after every test and skips it when
     * nothing was served.
     */
    private HttpServer server;
    /** Whether each background that the logos of logos() set was set on the UI thread. */
    private static final List<Boolean> onUi = new CopyOnWriteArrayList<>();

    @After public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * Name, URL and description come from the id ("n2", "u2", "d2") and the font colour is fixed
     * white, so tests vary only colour, image, package and version; argument order is id, name,
     * colour, font colour, image, URL, version, description, package.
     */
    private static ItemApp row(int id, String color, String img, String pkg, String ver) {
        return new ItemApp(id, "n" + id, color, "#FFFFFFFF", img, "u" + id, ver, "d" + id, pkg);
    }

    /**
     * Runs deleteAll then insertAll as one task on the common pool, and get() waits for it and
     * rethrows any failure; put() with no rows leaves the table empty.
     */
    private void put(ItemApp... rows) throws Exception {
        runAsync(() -> { dao.deleteAll(); dao.insertAll(Arrays.asList(rows)); }).get();
    }

    /**
     * Inflates a fresh layout with no parent on every call and collects the matching views
     * depth-first, in layout order; the tests expect that order to be app2, app3, app6.
     */
    private List<View> screen(String kind) {
        List<View> out = new ArrayList<>();
        find(View.inflate(app, R.layout.activity_main, null), kind, out);
        return out;
    }

    private static void find(View v, String kind, List<View> out) {
        // The pattern must match the whole class name, so only classes named directly as
        // meusapps.appN.<kind> are collected, with a single digit for N; anonymous subclasses do
        // not match.
        if (v.getClass().getName().matches(".*meusapps\\.app\\d\\." + kind)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), kind, out);
    }

    /**
     * True when the calling thread's looper is the main looper.
     */
    private static void note() {
        onUi.add(Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * Builds one Logo each of app2, app3 and app6 outside any layout, and clears onUi first so
     * only these views' setBackground calls are counted.
     */
    private List<View> logos() {
        onUi.clear();
        return Arrays.asList(
                new com.selreno.mlauncher.meusapps.app2.Logo(app) { @Override public void setBackground(Drawable d) { note(); super.setBackground(d); } },
                new com.selreno.mlauncher.meusapps.app3.Logo(app) { @Override public void setBackground(Drawable d) { note(); super.setBackground(d); } },
                new com.selreno.mlauncher.meusapps.app6.Logo(app) { @Override public void setBackground(Drawable d) { note(); super.setBackground(d); } });
    }

    /**
     * getCurrent() yields the drawable now shown, which must be a GradientDrawable or the cast
     * throws; its colour list gives the tile's fill.
     */
    private static List<Integer> colours(List<View> tiles) {
        List<Integer> out = new ArrayList<>();
        for (View t : tiles) out.add(((GradientDrawable) t.getBackground().getCurrent()).getColor().getDefaultColor());
        return out;
    }

    /**
     * Returns the next activity start recorded for the application, or null when the click started
     * none.
     */
    private Intent click(View tile) {
        tile.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers the package with the given versionName and a pkg.Main activity that answers
     * MAIN/LAUNCHER, so a launch intent can resolve for it.
     */
    private void install(String pkg, String ver) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = ver;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pi);
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
    }

    private static void assertInfo(Intent i, String pkg, boolean update) {
        assertEquals(InfoApp.class.getName(), i.getComponent().getClassName());
        assertEquals(pkg, i.getStringExtra("APP_ID"));
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by default.
        assertEquals(update, i.getBooleanExtra("UPDATE_REQUIRED", !update));
    }

    /**
     * Fingerprints a bitmap by its size and the ARGB of pixel (5,5), e.g. a 20x30 red image gives
     * "20x30#ffff0000"; any other drawable falls back to String.valueOf.
     */
    private static String sig(Drawable d) {
        if (!(d instanceof BitmapDrawable)) return String.valueOf(d);
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getWidth() + "x" + b.getHeight() + "#" + Integer.toHexString(b.getPixel(5, 5));
    }

    private String sig(int res) {
        return sig(app.getDrawable(res));
    }

    /**
     * Polls for up to 20 s every 10 ms, each time idling the main looper so posted results run. It
     * returns when the fingerprints match in order; after a timeout the last reading is asserted,
     * so the failure shows it.
     */
    private void awaitLogos(List<View> logos, String... want) throws Exception {
        List<String> got = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            got = new ArrayList<>();
            for (View l : logos) got.add(sig(l.getBackground()));
            if (got.equals(Arrays.asList(want))) return;
        }
        assertEquals(Arrays.asList(want), got);
    }

    /**
     * Writes l2, l3 and l6 as red PNGs 30 high and 10*id wide (id 3 gives 30x30), starts the
     * server on any free port and returns its base URL.
     */
    private String serve() throws Exception {
        for (int id : new int[] {2, 3, 6}) {
            BufferedImage img = new BufferedImage(10 * id, 30, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 10 * id; x++) for (int y = 0; y < 30; y++) img.setRGB(x, y, 0xFF0000);
            ImageIO.write(img, "png", new File(tmp.getRoot(), "l" + id + ".png"));
        }
        server = panel.PanelServer.start(tmp.getRoot().toPath(), 0);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Inserting id 3 again replaces the row, so the count stays 2 and p.three is no longer found;
     * after put() empties the table, the colour lookup gives null.
     */
    @Test public void daoStoresReplacesReadsAndDeletes() throws Exception {
        put(row(2, "#FF112233", "i2", "p.two", "1"), row(3, "#FF445566", "i3", "p.three", "2"));
        runAsync(() -> dao.insertAll(Collections.singletonList(row(3, "#FF000000", "i3b", "p.new", "9")))).get();
        assertEquals(2, supplyAsync(dao::getAllApps).get().size());
        ItemApp r = supplyAsync(() -> dao.getAppByPackage("p.new")).get();
        assertEquals(Arrays.asList(3, "n3", "#FF000000", "#FFFFFFFF", "i3b", "u3", "9", "d3", "p.new"),
                Arrays.asList(r.appid, r.name, r.color, r.fontColor, r.img_app, r.url_app, r.version_app, r.descricao_app, r.pacote_app));
        assertEquals(Arrays.asList(null, "n3", "n3", "#FF000000", "i3b", "u3", "p.new", "d3", "9"), supplyAsync(() -> Arrays.asList(
                dao.getAppByPackage("p.three"), dao.getName(3), dao.getNameByAppId(3), dao.getColorByAppId(3), dao.getImg(3),
                dao.getUrl(3), dao.getPacageByAppId(3), dao.getDescricao(3), dao.getVersionByAppId(3))).get());
        put();
        assertEquals(Arrays.asList(0, null), supplyAsync(() -> Arrays.asList(dao.getAllApps().size(), dao.getColorByAppId(2))).get());
    }

    /**
     * p.two is installed at the row's version and launches; p.three is installed at "1" but the
     * row wants "2", so InfoApp opens with an update flag; p.six is not installed. Row 6's colour
     * is padded with spaces yet still parses.
     */
    @Test public void tilesPaintRowColourAndClickLaunchOrOpenInfoApp() throws Exception {
        install("p.two", "1");
        install("p.three", "1");
        put(row(2, "#FF112233", null, "p.two", "1"), row(3, "#FF445566", null, "p.three", "2"), row(6, " #FF778899 ", null, "p.six", "1"));
        List<View> tiles = screen("FrameLayout");
        assertEquals(Arrays.asList(0xFF112233, 0xFF445566, 0xFF778899), colours(tiles));
        assertEquals("p.two", click(tiles.get(0)).getComponent().getPackageName());
        assertInfo(click(tiles.get(1)), "p.three", true);
        assertInfo(click(tiles.get(2)), "p.six", false);
    }

    /**
     * A word, a short hex and a non-hex colour all give the same fallback fill as having no row at
     * all, and without rows no click starts anything.
     */
    @Test public void tilesFallBackForRejectedColourOrMissingRow() throws Exception {
        put(row(2, "azul", null, "", "1"), row(3, "#12", null, "", "1"), row(6, "#GG0000", null, "", "1"));
        List<Integer> fallback = Collections.nCopies(3, 0x1B576B87);
        assertEquals(fallback, colours(screen("FrameLayout")));
        put();
        List<View> tiles = screen("FrameLayout");
        assertEquals(fallback, colours(tiles));
        for (View t : tiles) assertNull(click(t));
    }

    @Test public void logosShowServedImage() throws Exception {
        String b = serve() + "/l";
        put(row(2, null, b + "2.png", null, null), row(3, null, b + "3.png", null, null), row(6, null, b + "6.png", null, null));
        awaitLogos(screen("Logo"), "20x30#ffff0000", "30x30#ffff0000", "60x30#ffff0000");
        // Now from Glide's memory cache, which answers on the thread that asks.
        awaitLogos(logos(), "20x30#ffff0000", "30x30#ffff0000", "60x30#ffff0000");
        // Every background set on the logos() views ran on the main thread.
        assertFalse(onUi.contains(false));
    }

    /**
     * The missing file gets a 404, so app2 and app3 show fallbacklogo and app6 shows
     * icon_appnotfound; with no rows, and so no URL, the same images appear.
     */
    @Test public void logosFallBackOnFailedLoadOrWithoutUrl() throws Exception {
        String url = serve() + "/missing.png";
        put(row(2, null, url, null, null), row(3, null, url, null, null), row(6, null, url, null, null));
        String fb = sig(R.drawable.fallbacklogo), nf = sig(R.drawable.icon_appnotfound);
        awaitLogos(screen("Logo"), fb, fb, nf);
        put();
        awaitLogos(logos(), fb, fb, nf);
        assertFalse(onUi.contains(false));
    }
}
