/*
 * Robolectric tests for MainActivity1, the home screen. They cover splash gating, the clock and
 * Wi-Fi icon, the banner pager, the app row and grid built from the database plus installed
 * packages, key and button handling, and start-up checks. setUp points ConfigLoader.panel at a
 * loopback address and marks the splash as done, so start() lands on the main screen. tearDown
 * clears the static config so it does not leak into other tests. Helpers seed Room rows, register
 * fake packages with launcher or leanback filters, and bind RecyclerView items through the adapter
 * to read names and trigger clicks.
 */
package com.selreno.mlauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.diegodev.apidesportes.jogos.ActivityEsporte;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.activity.teste.JsonViewerActivity;
import com.selreno.mlauncher.meusapps.banco.*;
import core.ConfigLoader;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A shadow of the package manager, used to register fake packages and activities.
     */
    private final ShadowPackageManager spm = shadowOf(app.getPackageManager());

    @Before public void setUp() {
        // Any panel request made during a test goes to a loopback address instead of an outside
        // server.
        ConfigLoader.panel = "http://127.0.0.1:1";
        // With splash already true, start() skips Splash. firstRunShowsSplashThenMain clears it to
        // test that path.
        prefs("ClienteSetup").edit().putBoolean("splash", true).commit();
    }

    @After public void tearDown() {
        ConfigLoader.panel = null;
        ConfigLoader.domain = null;
    }

    private SharedPreferences prefs(String n) { return app.getSharedPreferences(n, 0); }

    /**
     * Drains every intent fired during start-up, so later next() calls return only intents caused
     * by the test's own actions.
     */
    private MainActivity1 start() {
        MainActivity1 a = Robolectric.buildActivity(MainActivity1.class).setup().get();
        while (next() != null) ;
        return a;
    }

    private Intent next() { return shadowOf(app).getNextStartedActivity(); }

    /**
     * Idles the main looper every 5 ms for up to 10 seconds, then asserts the condition once. A
     * timeout therefore shows as a plain assertTrue failure.
     */
    private void await(BooleanSupplier c) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5))
            shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.getAsBoolean());
    }

    /**
     * Replaces the whole table with the given rows on a background thread and blocks until that is
     * done.
     */
    private void db(ItemApp... rows) throws Exception {
        AppDao dao = AppDatabase.getInstance(app).appDao();
        Executors.newSingleThreadExecutor().submit(() -> { dao.deleteAll(); dao.insertAll(Arrays.asList(rows)); }).get();
    }

    /**
     * Name and package are the same string, so the names lists in the tests show package names.
     * The version may be null.
     */
    private static ItemApp row(int id, String pkg, String ver) {
        return new ItemApp(id, pkg, null, null, null, null, ver, "d", pkg);
    }

    /**
     * Installs a fake package labelled with its own name and flagged as a system app when sys is
     * true. A null cat leaves it with no launchable activity, as with com.noui. Otherwise a
     * ".Main" activity gets a MAIN filter with the given category.
     */
    private void pkg(String p, String ver, boolean sys, String cat) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = p;
        pi.versionName = ver;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = p;
        pi.applicationInfo.nonLocalizedLabel = p;
        pi.applicationInfo.flags = sys ? ApplicationInfo.FLAG_SYSTEM : 0;
        spm.installPackage(pi);
        if (cat == null) return;
        ComponentName c = new ComponentName(p, p + ".Main");
        spm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(cat);
        spm.addIntentFilterForActivity(c, f);
    }

    private static View item(MainActivity1 a, int rv, int i) {
        return bind(a.findViewById(rv), i);
    }

    /**
     * Creates and binds a fresh holder for position i without any layout pass. Listeners attached
     * during binding can then be fired with performClick.
     */
    private static View bind(RecyclerView r, int i) {
        RecyclerView.Adapter ad = r.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(r, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    /**
     * Reads the appName text of every position. It returns an empty list while the adapter is
     * still null.
     */
    private static List<String> names(MainActivity1 a, int rv) {
        List<String> l = new ArrayList<>();
        RecyclerView r = a.findViewById(rv);
        for (int i = 0; r.getAdapter() != null && i < r.getAdapter().getItemCount(); i++)
            l.add(((TextView) item(a, rv, i).findViewById(R.id.appName)).getText().toString());
        return l;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id of the Wi-Fi icon's drawable, such as wifi2 or nowifi.
     */
    private static int wifi(MainActivity1 a) {
        return shadowOf(((ImageView) a.findViewById(R.id.wifi)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Calls the focus listener directly instead of moving real focus.
     */
    private static void focus(View v) {
        v.getOnFocusChangeListener().onFocusChange(v, true);
    }

    /**
     * The full-height top panel stands for the expanded state. Blur visibility must agree with it,
     * or the assert fails.
     */
    private static boolean expanded(MainActivity1 a) {
        boolean e = a.findViewById(R.id.topPanel).getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        assertEquals(e, a.findViewById(R.id.blurView).getVisibility() == View.VISIBLE);
        return e;
    }

    /**
     * With the splash flag cleared, MainActivity1 still inflates but starts Splash first.
     */
    @Test public void firstRunShowsSplashThenMain() {
        prefs("ClienteSetup").edit().clear().commit();
        MainActivity1 a = Robolectric.buildActivity(MainActivity1.class).setup().get();
        assertNotNull(a.findViewById(R.id.rcapiss));
        assertEquals(Splash.class.getName(), next().getComponent().getClassName());
        Splash s = Robolectric.buildActivity(Splash.class).setup().get();
        // At 6.9 s the flag is still unset. By 7.1 s Splash has set it, started MainActivity1 and
        // finished.
        ShadowLooper.idleMainLooper(6900, MILLISECONDS);
        assertFalse(prefs("ClienteSetup").getBoolean("splash", false));
        ShadowLooper.idleMainLooper(200, MILLISECONDS);
        assertTrue(prefs("ClienteSetup").getBoolean("splash", false));
        assertEquals(MainActivity1.class.getName(), next().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test public void clockAndWifiIcon() {
        // The times are read before and after start, so a minute or day rolling over during start
        // still matches one of the two.
        SimpleDateFormat d = new SimpleDateFormat("dd/MM"), t = new SimpleDateFormat("HH:mm");
        Date before = new Date();
        MainActivity1 a = start();
        Date after = new Date();
        assertTrue(Arrays.asList(d.format(before), d.format(after)).contains(text(a, R.id.textViewDate)));
        assertTrue(Arrays.asList(t.format(before), t.format(after)).contains(text(a, R.id.textViewTime)));
        assertEquals(R.drawable.wifi2, wifi(a));
        // With no active network, a newly started screen shows the nowifi icon.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(R.drawable.nowifi, wifi(start()));
    }

    @Test public void bannersBecomePagesThatTurn() {
        ViewPager2 vp = start().findViewById(R.id.viewPager2);
        // With no imageUrls saved, the pager shows one offline banner page.
        assertEquals(1, vp.getAdapter().getItemCount());
        // The pager's first child is its inner RecyclerView, bound here as page 0.
        ImageView page = (ImageView) bind((RecyclerView) vp.getChildAt(0), 0);
        assertEquals(R.drawable.banner_offline, shadowOf(page.getDrawable()).getCreatedFromResId());
        String u = "http://127.0.0.1:1/b";
        // The list has a blank entry between commas, yet three pages are expected, so blank
        // entries are dropped.
        prefs("ClienteSetup").edit().putString("imageUrls", u + "1.png, ," + u + "2.png," + u + "3.png").commit();
        vp = start().findViewById(R.id.viewPager2);
        assertEquals(3, vp.getAdapter().getItemCount());
        // The test expects page 1 at 4 s, page 2 at 10 s, and a wrap back to page 0 at 16 s.
        for (int p : new int[]{1, 2, 0}) {
            ShadowLooper.idleMainLooper(p == 1 ? 4000 : 6000, MILLISECONDS);
            assertEquals(p, vp.getCurrentItem());
        }
    }

    @Test public void appRowOrderFocusAndClicks() throws Exception {
        pkg("com.filmes", "2.0", false, Intent.CATEGORY_LAUNCHER);
        pkg("com.novelas", "1.0", false, Intent.CATEGORY_LAUNCHER);
        pkg("com.radio", "1", false, Intent.CATEGORY_LEANBACK_LAUNCHER);
        pkg("com.zeta", "1", false, Intent.CATEGORY_LAUNCHER);
        // The com.getapps row has no version. Rows for series and novelas carry versions that are
        // compared with the installed ones.
        db(row(1, "com.getapps", null), row(2, "com.filmes", "2.0"), row(3, "com.series", "1.0"), row(4, "com.novelas", "2.0"));
        // The stored click list holds a package that is not installed (com.gone) and one with a
        // leading space (com.radio).
        prefs("ClickedPackages").edit().putString("clickedPackages", "com.filmes,com.gone, com.radio").commit();
        MainActivity1 a = start();
        // The expected row is the database rows in id order without com.getapps, then the
        // installed clicked package com.radio, then the fixed Get Apps and Add App tiles. The
        // uninstalled com.gone is missing, and the spaced " com.radio" still matches.
        List<String> want = Arrays.asList("com.filmes", "com.series", "com.novelas", "com.radio", "Get Apps", "Add App");
        await(() -> names(a, R.id.rcapiss).equals(want));
        // com.filmes is installed at the row's version 2.0, so a click launches it directly.
        item(a, R.id.rcapiss, 0).performClick();
        assertEquals("com.filmes", next().getComponent().getPackageName());
        // com.series is not installed (i=1), so it needs no update. com.novelas is installed at
        // 1.0 against 2.0 (i=2), so it does. Both open InfoApp.
        for (int i = 1; i < 3; i++) {
            item(a, R.id.rcapiss, i).performClick();
            Intent info = next();
            assertEquals(InfoApp.class.getName(), info.getComponent().getClassName());
            assertEquals(want.get(i), info.getStringExtra("APP_ID"));
            // The default is the opposite of the expected value, so a missing extra fails in both
            // cases.
            assertEquals(i == 2, info.getBooleanExtra("UPDATE_REQUIRED", i != 2));
        }
        // Only com.zeta is left for the grid: it is launchable, not in the database and not among
        // the clicked packages.
        await(() -> names(a, R.id.install).equals(Arrays.asList("com.zeta")));
        // Focusing a grid item expands the top panel, and focusing an item in the app row
        // collapses it.
        focus(item(a, R.id.install, 0));
        assertTrue(expanded(a));
        focus(item(a, R.id.rcapiss, 1));
        assertFalse(expanded(a));
    }

    @Test public void otherAppsGrid() throws Exception {
        db(row(1, "com.beta", "1"));
        pkg("com.beta", "1", false, Intent.CATEGORY_LAUNCHER);
        pkg("com.zeta", "1", false, Intent.CATEGORY_LAUNCHER);
        pkg("com.alpha", "1", false, Intent.CATEGORY_LEANBACK_LAUNCHER);
        pkg("com.android.vending", "1", true, Intent.CATEGORY_LAUNCHER);
        pkg("com.android.chrome", "1", true, Intent.CATEGORY_LEANBACK_LAUNCHER);
        pkg("com.sys", "1", true, Intent.CATEGORY_LAUNCHER);
        pkg("com.noui", "1", false, null);
        pkg("com.getapps", "1", false, Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity1> c = Robolectric.buildActivity(MainActivity1.class).setup();
        MainActivity1 a = c.get();
        while (next() != null) ;
        // The grid is sorted by name and takes both launcher and leanback entries. com.beta (in
        // the database), com.getapps, com.noui (no launchable activity) and the system app com.sys
        // are left out, while the system apps com.android.vending and com.android.chrome stay.
        await(() -> names(a, R.id.install).equals(Arrays.asList("com.alpha", "com.android.chrome", "com.android.vending", "com.zeta")));
        assertFalse(expanded(a));
        View first = item(a, R.id.install, 0);
        focus(first);
        assertTrue(expanded(a));
        // com.alpha is clicked twice and com.zeta once. The stored list keeps each package once,
        // in first-click order.
        for (int i : new int[]{0, 0, 3}) {
            (i == 0 ? first : item(a, R.id.install, i)).performClick();
            assertEquals(i == 0 ? "com.alpha" : "com.zeta", next().getComponent().getPackageName());
        }
        assertEquals("com.alpha,com.zeta", prefs("ClickedPackages").getString("clickedPackages", ""));
        pkg("com.new", "1", false, Intent.CATEGORY_LAUNCHER);
        // Pausing and resuming reloads the grid after a new package is installed.
        c.pause().resume();
        RecyclerView.Adapter<?> grid = ((RecyclerView) a.findViewById(R.id.install)).getAdapter();
        // The grid's list may change only on the UI thread, which does not run while this waits.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5))
            assertEquals(4, grid.getItemCount());
        // Once the main looper runs, the clicked packages are gone from the grid and com.new joins
        // it.
        await(() -> names(a, R.id.install).equals(Arrays.asList("com.android.chrome", "com.android.vending", "com.new")));
    }

    @Test public void sportsButtonNeedsToken() {
        // A token made only of spaces counts as empty. The user gets a toast, no screen opens, and
        // nothing is copied.
        prefs("ClienteSetup").edit().putString("api_token_esportes", "  ").commit();
        MainActivity1 a = start();
        a.findViewById(R.id.btnIrParaTela).performClick();
        assertEquals("Token Vazio no Painel", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertFalse(prefs("ApiEsporteBrPrefs").contains("token"));
        // A real token is copied into ApiEsporteBrPrefs before ActivityEsporte starts.
        prefs("ClienteSetup").edit().putString("api_token_esportes", "tk1").commit();
        a.findViewById(R.id.btnIrParaTela).performClick();
        assertEquals("tk1", prefs("ApiEsporteBrPrefs").getString("token", null));
        assertEquals(ActivityEsporte.class.getName(), next().getComponent().getClassName());
    }

    @Test public void keysAndButtons() throws Exception {
        db(row(1, "com.filmes", "2.0"));
        ActivityController<MainActivity1> c = Robolectric.buildActivity(MainActivity1.class).setup();
        MainActivity1 a = c.get();
        while (next() != null) ;
        // Releasing the 0 key opens the JSON viewer, which shows the database rows as indented
        // JSON.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
        assertEquals(JsonViewerActivity.class.getName(), next().getComponent().getClassName());
        JsonViewerActivity j = Robolectric.buildActivity(JsonViewerActivity.class).setup().get();
        await(() -> text(j, R.id.jsonText).startsWith("[\n  {\n    \"appid\": 1,\n    \"name\": \"com.filmes\""));
        // With no activity handling ACTION_SETTINGS, the settings button only shows a toast. After
        // one is registered, it starts that action.
        a.findViewById(R.id.seting).performClick();
        assertEquals("Não foi possível abrir as configurações.", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        ComponentName s = new ComponentName("com.android.settings", "com.android.settings.Settings");
        spm.addActivityIfNotPresent(s);
        IntentFilter f = new IntentFilter(Settings.ACTION_SETTINGS);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        spm.addIntentFilterForActivity(s, f);
        a.findViewById(R.id.seting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, next().getAction());
        View w = a.findViewById(R.id.webview);
        w.setVisibility(View.VISIBLE);
        // Back is sent as both down and up. With the web view visible, it hides the view instead
        // of finishing the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, w.getVisibility());
        assertFalse(a.isFinishing());
        // Refresh recreates the activity, and the controller hands back a new instance with the
        // main row present.
        a.findViewById(R.id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(a, c.get());
        assertNotNull(c.get().findViewById(R.id.rcapiss));
    }

    @Test public void startChecks() {
        // With versionUpdate set to 2.0, start-up asks for storage permission and shows an update
        // dialog.
        prefs("ClienteSetup").edit().putString("versionUpdate", "2.0").commit();
        MainActivity1 a = start();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog's positive button opens InfoApp for this app's own package with
        // UPDATE_REQUIRED true.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = next();
        assertEquals(InfoApp.class.getName(), i.getComponent().getClassName());
        assertEquals(app.getPackageName(), i.getStringExtra("APP_ID"));
        assertTrue(i.getBooleanExtra("UPDATE_REQUIRED", false));
        // With permission granted and versionUpdate at 1.0, no permission request is made. The
        // latest dialog is still the old one, so no new dialog appears.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs("ClienteSetup").edit().putString("versionUpdate", "1.0").commit();
        assertNull(shadowOf(start()).getLastRequestedPermission());
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
