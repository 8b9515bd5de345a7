/*
 * Robolectric tests that drive the app-info, activation and store screens against a local panel
 * HTTP server whose root is a temporary folder. setUp starts the server on a free port and writes
 * a three-byte APK and a 4x4 PNG into that folder. Each test seeds one database row whose icon and
 * APK URLs point at the server, then launches an activity with the APP_ID and UPDATE_REQUIRED
 * extras. Downloads and database reads finish off the main thread, so the tests poll with await,
 * which also drains the main looper so that posted UI updates land. An install is checked through
 * the next started intent that Robolectric records.
 */
package com.selreno.mlauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.core.content.FileProvider;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InstallFlowTest {
    /**
     * One package name is shared by the seeded row and the fake installed package, so the activity
     * can match the two.
     */
    private static final String PKG = "com.exemplo.filmes";
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches the cache-dir root statically; Robolectric gives each test a new one.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Port 0 lets the system choose a free port, and the URL is built from the port actually
        // bound.
        server = panel.PanelServer.start(dir.getRoot().toPath(), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // These three bytes are compared later with the cached APK, which shows the download
        // copied the served file.
        Files.write(dir.newFile("f.apk").toPath(), new byte[]{1, 2, 3});
        // A real PNG is needed so the activation logo can decode into a bitmap.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", dir.newFile("f.png"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Replaces every row with one row for PKG whose APK URL is the given file name. Passing a name
     * with no file behind it makes the later download fail.
     */
    private void row(String apk) throws Exception {
        var dao = AppDatabase.getInstance(ctx).appDao();
        // get() blocks until the delete and insert finish, so the activity started next sees the
        // row, and any failure is rethrown into the test.
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.deleteAll();
            dao.insertAll(Collections.singletonList(new ItemApp(2, "Filmes", null, null,
                    url + "f.png", url + apk, "1.0", "Catálogo", PKG)));
            // Returning a value makes the lambda a Callable rather than a Runnable.
            return null;
        }).get();
    }

    /**
     * Polls for up to 10 seconds. Each round runs pending main-looper tasks posted by background
     * work, then sleeps 5 ms so that work can progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * setup() takes the activity through create, start and resume. A null pkg stores a null APP_ID
     * extra.
     */
    private <T extends Activity> T start(Class<T> c, String pkg, boolean update) {
        Intent i = new Intent(ctx, c).putExtra("APP_ID", pkg).putExtra("UPDATE_REQUIRED", update);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Registers PKG at version 1.0, which makes the activity treat the app as already installed.
     */
    private void installPkg() {
        PackageInfo p = new PackageInfo();
        p.packageName = PKG;
        p.versionName = "1.0";
        shadowOf(ctx.getPackageManager()).installPackage(p);
    }

    /**
     * Consumes the next started intent and expects an APK view request that uses a content URI
     * from this app's file provider.
     */
    private static void assertInstallStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals("content", i.getData().getScheme());
        assertEquals(a.getPackageName() + ".fileprovider", i.getData().getAuthority());
    }

    /**
     * With nothing installed, the button reads "Instalar" and uninstall is hidden. A click
     * downloads the APK into the cache as PKG + ".apk" and then fires the install intent.
     */
    @Test
    public void infoAppInstallsPanelApk() throws Exception {
        row("f.apk");
        InfoApp a = start(InfoApp.class, PKG, false);
        await(() -> text(a, R.id.infoName).equals("Filmes"));
        assertEquals("Catálogo", text(a, R.id.infoDescricao));
        assertTrue(text(a, R.id.infoVersion).contains("1.0"));
        assertEquals("Instalar", text(a, R.id.btnAction));
        assertEquals(View.GONE, a.findViewById(R.id.btnUninstall).getVisibility());
        a.findViewById(R.id.btnAction).performClick();
        // The test takes the button becoming enabled again as the end of the download.
        await(() -> a.findViewById(R.id.btnAction).isEnabled());
        assertInstallStarted(a);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(a.getCacheDir(), PKG + ".apk").toPath()));
    }

    /**
     * With the package installed, UPDATE_REQUIRED true gives "Atualizar" and false gives "Abrir"
     * plus a visible uninstall button, which fires ACTION_DELETE for "package:" + PKG.
     */
    @Test
    public void infoAppButtonsFollowInstalledStateAndUninstall() throws Exception {
        row("f.apk");
        installPkg();
        InfoApp a = start(InfoApp.class, PKG, true);
        await(() -> text(a, R.id.infoName).equals("Filmes"));
        assertEquals("Atualizar", text(a, R.id.btnAction));
        InfoApp b = start(InfoApp.class, PKG, false);
        await(() -> text(b, R.id.infoName).equals("Filmes"));
        assertEquals("Abrir", text(b, R.id.btnAction));
        assertEquals(View.VISIBLE, b.findViewById(R.id.btnUninstall).getVisibility());
        b.findViewById(R.id.btnUninstall).performClick();
        Intent i = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, i.getAction());
        assertEquals("package:" + PKG, i.getDataString());
    }

    /**
     * A row pointing at a file the server lacks leads to a "Falha" status and no install intent. A
     * package with no row at all leads to "não encontrado".
     */
    @Test
    public void infoAppReportsFailedDownloadAndMissingRow() throws Exception {
        row("missing.apk");
        InfoApp a = start(InfoApp.class, PKG, false);
        await(() -> text(a, R.id.infoName).equals("Filmes"));
        a.findViewById(R.id.btnAction).performClick();
        await(() -> text(a, R.id.infoStatus).contains("Falha"));
        assertNull(shadowOf(a).getNextStartedActivity());
        InfoApp b = start(InfoApp.class, "com.sem.linha", false);
        await(() -> text(b, R.id.infoStatus).contains("não encontrado"));
    }

    @Test
    public void activationDownloadsApkAndLogo() throws Exception {
        row("f.apk");
        Activation a = start(Activation.class, PKG, false);
        ImageView logo = a.findViewById(R.id.activationLogo);
        // The logo and the install intent complete independently, so the test waits for both
        // before checking.
        await(() -> logo.getDrawable() instanceof BitmapDrawable && shadowOf(a).peekNextStartedActivity() != null);
        assertInstallStarted(a);
    }

    /**
     * The test idles 3 seconds to run delayed work. With no launcher activity for the store
     * package, the screen finishes with a "Nenhuma loja" toast.
     */
    @Test
    public void lojaOpensStoreOrSaysThereIsNone() {
        LojaActivity a = start(LojaActivity.class, null, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Nenhuma loja"));

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
        var pm = shadowOf(ctx.getPackageManager());
        var f = new android.content.IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        // Once a MAIN/LAUNCHER activity is registered for that package, the same screen starts it
        // before finishing.
        pm.addActivityIfNotPresent(store);
        pm.addIntentFilterForActivity(store, f);
        LojaActivity b = start(LojaActivity.class, null, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(store, shadowOf(b).getNextStartedActivity().getComponent());
        assertTrue(b.isFinishing());
    }
}
