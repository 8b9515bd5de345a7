/*
 * Robolectric tests for the panel client: MainActivity1Task, DomainChecker, ConfigLoader,
 * UpdateModule and AppsRepository, run against a PanelServer that serves the temporary folder.
 * setUp points ConfigLoader.panel at that server, builds a MainActivity1 without setting it up so
 * it serves only as a Context, and seeds one "Velho" row. That row shows whether a load replaced
 * the stored rows or kept them. Database reads go through the single-thread BG executor and block
 * on get(), while until polls and idles the main looper for asynchronous results. The tests tie
 * task code 13 to config, 15 to domain apps and 5 to network time.
 */
package com.selreno.mlauncher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import com.selreno.mlauncher.meusapps.banco.*;
import com.sun.net.httpserver.HttpServer;
import core.ConfigLoader;
import data.AppsRepository;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import panel.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class PanelClientTest {
    /**
     * A static single-thread executor keeps database calls off the main thread and runs them one
     * at a time, shared across tests.
     */
    static final ExecutorService BG = Executors.newSingleThreadExecutor();
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    HttpServer server;
    String url;
    MainActivity1 a;
    SharedPreferences prefs;

    @Before public void setUp() throws Exception {
        server = PanelServer.start(dir.getRoot().toPath(), 0);
        ConfigLoader.panel = url = "http://127.0.0.1:" + server.getAddress().getPort();
        // No setup() is called, so the activity's own start-up loading never runs.
        a = Robolectric.buildActivity(MainActivity1.class).get();
        prefs = a.getSharedPreferences("ClienteSetup", 0);
        AppDao d = AppDatabase.getInstance(a).appDao();
        // The sentinel row shows up in rows() as "9Velhov".
        BG.submit(() -> { d.deleteAll(); d.insertAll(Arrays.asList(new ItemApp(9, "Velho", null, null, null, null, null, null, "v"))); }).get();
    }

    @After public void tearDown() {
        server.stop(0);
        ConfigLoader.panel = ConfigLoader.domain = null;
    }

    /**
     * Writes a UTF-8 file at a path relative to the server root, creating folders such as "d" as
     * needed.
     */
    void put(String name, String text) throws Exception {
        Path p = dir.getRoot().toPath().resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, text.getBytes("UTF-8"));
    }

    List<String> rows() throws Exception {
        List<String> n = new ArrayList<>();
        // Each row is rendered as appid, name and package joined together. A null field appears as
        // "null".
        for (ItemApp i : BG.submit(AppDatabase.getInstance(a).appDao()::getAllApps).get()) n.add(i.appid + i.name + i.pacote_app);
        return n;
    }

    void until(Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!c.call()) {
            assertTrue("timeout", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test public void configLandsInClienteSetup() throws Exception {
        put("config.json", "{\"imageUrls\":\"a.png,b.png\",\"versionUpdate\":\"2.0\",\"api_token_esportes\":\"tk\"}");
        new MainActivity1Task(a, 13).run();
        // The test waits on the token key, then checks all three fields.
        until(() -> prefs.contains("api_token_esportes"));
        assertEquals("a.png,b.png", prefs.getString("imageUrls", null));
        assertEquals("2.0", prefs.getString("versionUpdate", null));
        assertEquals("tk", prefs.getString("api_token_esportes", null));
    }

    @Test public void panelDomainReplacesApps() throws Exception {
        // The domain file has a leading space and a trailing newline, yet the domain stored must
        // equal url + "/d" exactly.
        put("domain", " " + url + "/d\n");
        // The second entry has no pacote_app, so its row ends in "null".
        put("d/apps.json", "[{\"appid\":2,\"name\":\"Filmes\",\"pacote_app\":\"f\"},{\"appid\":3,\"name\":\"Séries\"}]");
        new MainActivity1Task(a, 15).run();
        until(() -> rows().equals(Arrays.asList("2Filmesf", "3Sériesnull")));
        assertEquals(url + "/d", ConfigLoader.domain);
    }

    @Test public void networkTimeStoredAsSaoPaulo() throws Exception {
        // Rounded down to whole seconds because the stored text has only second precision. Parsed
        // in the São Paulo zone, it must fall between the start and now.
        long before = System.currentTimeMillis() / 1000 * 1000;
        new MainActivity1Task(a, 5).run();
        until(() -> prefs.contains("hora_rede"));
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        long t = f.parse(prefs.getString("hora_rede", "")).getTime();
        assertTrue(t >= before && t <= System.currentTimeMillis());
    }

    @Test public void blankDomainOrPanelDownDoNothing() throws Exception {
        List<String> got = new ArrayList<>();
        // A domain file holding only whitespace must produce no callback.
        put("domain", " \n");
        DomainChecker.check(got::add);
        // With the server stopped, config loading, domain checks, the network-time save and the
        // app load all leave the preferences empty and the sentinel row in place.
        server.stop(0);
        ConfigLoader.load(a).join();
        DomainChecker.check(got::add);
        UpdateModule.salvarHoraRedeSaoPaulo(a);
        BG.submit(new AppsRepository(a)::load).get();
        assertEquals(Collections.emptyList(), got);
        assertEquals(Collections.emptyMap(), prefs.getAll());
        assertEquals(Arrays.asList("9Velhov"), rows());
    }

    @Test public void badJsonKeepsRowsEmptyListClears() throws Exception {
        ConfigLoader.domain = url;
        // Truncated JSON leaves the existing rows untouched.
        put("apps.json", "[{\"appid\":");
        BG.submit(new AppsRepository(a)::load).get();
        assertEquals(Arrays.asList("9Velhov"), rows());
        // A valid empty array does replace the rows, which leaves the table empty.
        put("apps.json", "[]");
        BG.submit(new AppsRepository(a)::load).get();
        assertEquals(Collections.emptyList(), rows());
    }
}
