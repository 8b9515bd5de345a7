/*
 * Robolectric tests that drive the launcher's task, listener and factory classes by numeric id and
 * compare their visible effects with short strings. fx encodes a screen task's effects as letters,
 * and focus encodes whether a RecyclerView takes focus at once, later, or never. The tests share
 * SharedPreferences and the ConfigLoader statics. up and down reset the statics around each test,
 * and make resets ClienteSetup for every activity it builds.
 */
package com.selreno.mlauncher.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.*;
import android.graphics.Color;
import android.widget.*;
import androidx.recyclerview.widget.*;
import com.selreno.mlauncher.R;
import core.*;
import java.nio.file.Files;
import java.util.*;
import kotlin.coroutines.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
  RecyclerView rv;
  Button decoy;

  /**
   * Gives ConfigLoader.baseUrl a value in every test; screenTaskIds replaces it with its own
   * server's address.
   */
  @Before public void up() { ConfigLoader.panel = "http://127.0.0.1:9"; }

  /**
   * The chained assignment clears both statics, so a domain set in one test does not reach the
   * next.
   */
  @After public void down() { ConfigLoader.panel = ConfigLoader.domain = null; }

  static SharedPreferences pref(String n) { return RuntimeEnvironment.getApplication().getSharedPreferences(n, 0); }
  static AppItem app(String p) { return new AppItem(p, null, null, p, null, true); }

  static <T extends Activity> T make(Class<T> c) {
    // Each activity starts from the same state: ClienteSetup holds only splash, and there is no
    // domain. The activity is only created, not started or resumed.
    pref("ClienteSetup").edit().clear().putBoolean("splash", true).commit();
    ConfigLoader.domain = null;
    return Robolectric.buildActivity(c).create().get();
  }

  static String started(Activity a) {
    var i = shadowOf(a).peekNextStartedActivity();
    // Keeps the simple class name, so com.selreno.mlauncher.activity.Splash becomes Splash. peek
    // leaves the intent queued for later reads.
    return i == null ? "" : i.getComponent().getClassName().replaceAll(".*\\.", "");
  }

  static boolean until(java.util.function.BooleanSupplier ok) throws Exception {
    // Polls every 5 ms for up to 5 s and idles the main looper each round. The return value is the
    // condition's final value, not whether the wait timed out.
    for (long end = System.currentTimeMillis() + 5000; !ok.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5))
      idleMainLooper();
    return ok.getAsBoolean();
  }

  // The task's effects as letters.
  void fx(String want, MainActivity1 a, Runnable t) throws Exception {
    var p = pref("ClienteSetup");
    // Waits for the activity's own start-up work (three ClienteSetup entries and a domain). The
    // result is ignored, so a slow start-up simply carries on.
    until(() -> p.getAll().size() == 3 && ConfigLoader.domain != null);
    // Then sets a known state for the task: versionUpdate 9, two image URLs and no domain, before
    // init() runs again.
    p.edit().clear().putString("versionUpdate", "9").putString("imageUrls", "x,y").commit();
    ConfigLoader.domain = null;
    a.init();
    RecyclerView rc = a.findViewById(R.id.rcapiss);
    var ad = rc.getAdapter();
    // Clears each thing a letter checks. The row adapter is detached for r, the wifi image for w,
    // and the permission, toasts, dialogs and started activities for p, t, g and the class name.
    rc.setAdapter(null);
    ImageView w = a.findViewById(R.id.wifi);
    w.setImageDrawable(null);
    var perm = shadowOf(a).getLastRequestedPermission();
    ShadowToast.reset();
    ShadowDialog.reset();
    shadowOf(a).clearNextStartedActivities();
    t.run();
    // n counts the adapter captured before the detach, so it shows the task growing that same list
    // past two items.
    String n = ad.getItemCount() > 2 ? "n" : "", got[] = {""};
    // The letters always come in this order: started class, t plus the toast's first word, g, p, b
    // for two banners, r, n, w, x if destroyed, h, c, d. For example, Splashgh means Splash
    // started, a dialog was shown, and hora_rede was stored. The loop retries until the string
    // equals want.
    until(() -> want.equals(got[0] = started(a)
        + (ShadowToast.shownToastCount() > 0 ? "t" + ShadowToast.getTextOfLatestToast().split(" ")[0] : "")
        + (ShadowDialog.getLatestDialog() != null ? "g" : "")
        + (shadowOf(a).getLastRequestedPermission() != perm ? "p" : "")
        + (((androidx.viewpager2.widget.ViewPager2) a.findViewById(R.id.viewPager2)).getAdapter().getItemCount() == 2 ? "b" : "")
        + (rc.getAdapter() != null ? "r" : "") + n + (w.getDrawable() != null ? "w" : "")
        + (a.isDestroyed() ? "x" : "") + (p.contains("hora_rede") ? "h" : "")
        + (p.contains("api_token_esportes") ? "c" : "") + (ConfigLoader.domain != null ? "d" : "")));
    assertEquals(want, got[0]);
  }

  @Test public void screenTaskIds() throws Exception {
    var dir = Files.createTempDirectory("panel");
    var srv = panel.PanelServer.start(dir, 0);
    // The server's domain file holds the server's own address, and the panel setting points to it
    // too. config.json carries only the sports token.
    Files.writeString(dir.resolve("domain"), ConfigLoader.panel = "http://127.0.0.1:" + srv.getAddress().getPort());
    Files.writeString(dir.resolve("config.json"), "{\"api_token_esportes\":\"T\"}");
    // By MainActivity1Task id (16: default case); 8 has no effect.
    String[] e = {"b", "Splashgh", "JsonViewerActivity", "p", "r", "h", "g", "Splash", "", "Splashgrxhcd",
        "n", "tToken", "tNão", "c", "w", "d", "p"};
    // veio[i] is the index into e of the effect expected from MainActivityVeioTask id i. For id 4
    // that is e[5], "h", while MainActivity1Task id 4 expects e[4], "r".
    int[] veio = {0, 1, 2, 3, 5, 6, 16, 7, 8, 10, 9, 11, 12, 4, 13, 14, 15};
    for (int i = 0; i < 17; i++) {
      // A new activity is built for each id and class, because some tasks destroy theirs (x).
      var a = make(MainActivity1.class);
      fx(e[i], a, new MainActivity1Task(a, i));
      var v = make(MainActivityVeio.class);
      fx(e[veio[i]], v, new MainActivityVeioTask(v, i));
    }
    srv.stop(0);
  }

  // n: rv's item focused at once, l: after the 500 ms delay, -: never.
  String focus(Runnable t) {
    // The decoy takes focus first, so rv's focus afterwards reflects only what the task did.
    decoy.requestFocus();
    t.run();
    var now = rv.hasFocus();
    // 600 ms is past the 500 ms delay, so a delayed focus request shows up as l.
    idleMainLooper(600, MILLISECONDS);
    return now ? "n" : rv.hasFocus() ? "l" : "-";
  }

  @Test public void argumentTaskIds() throws Exception {
    var h = Robolectric.setupActivity(Activity.class);
    h.setContentView(decoy = new Button(h));
    // Builds a host with a button and a RecyclerView 400 px tall holding one item, so focus has
    // two places to move between.
    h.addContentView(rv = new RecyclerView(h), new LinearLayout.LayoutParams(-1, 400));
    rv.setLayoutManager(new LinearLayoutManager(h));
    rv.setAdapter(new menu.OtherAppsAdapter(List.of(app("a")), h, (i, f) -> {}));
    var a = make(MainActivity1.class);
    var b = make(MainActivityBoa.class);
    var v = make(MainActivityVeio.class);
    var pm = a.getPackageManager();
    var list = new ArrayList<>(List.of(app("com.addapp"), app("com.getapps"), app("z")));
    String s = focus(() -> {});
    // Gives one letter per call: the no-op baseline, five RecyclerViewTask ids, then nine other
    // tasks, fifteen in all.
    for (int id : new int[] {0, 1, 2, 3, 9}) s += focus(new RecyclerViewTask(rv, id));
    for (Runnable t : new Runnable[] {new MainActivity1ViewTask(a, rv, 0), new MainActivity1ViewTask(a, rv, 9),
        new ArgsTask(3, b, rv), new ArgsTask(4, v, rv), new ActivityArgsTask(a, list, rv, 2),
        new ActivityArgsTask(a, pm, rv, 3), new ActivityArgsTask(b, list, rv, 4), new ActivityArgsTask(v, pm, rv, 5),
        new ActivityArgsTask(v, list, rv, -1)})
      s += focus(t);
    assertEquals("-lnllnlllllllll", s);
    // View task 1 leaves rv with an empty adapter. ActivityArgsTask 1 then attaches one that holds
    // the three items of list.
    new MainActivity1ViewTask(a, rv, 1).run();
    assertEquals(0, rv.getAdapter().getItemCount());
    new ActivityArgsTask(a, list, rv, 1).run();
    assertEquals(3, rv.getAdapter().getItemCount());
    var l2 = new ArrayList<>(list);
    // After both tasks, z sits at index 0 of each list.
    new ArgsTask(2, a, list).run();
    new ArgsTask(9, v, l2).run();
    assertEquals("z z", list.get(0).packageName + " " + l2.get(0).packageName);
    s = "";
    // Each step appends token plus domain. The first step stores only domain d1, giving "d1 "; the
    // next stores token t1, giving "t1d1 ".
    for (Runnable t : new Runnable[] {new MainActivityVeioTextTask(v, "d1", 5), new MainActivity1TextTask(a, "t1", 0),
        new MainActivity1TextTask(a, "d2", 5), new MainActivityVeioTextTask(v, "t2", 0)}) {
      t.run();
      s += pref("ApiEsporteBrPrefs").getString("token", "") + ConfigLoader.domain + " ";
    }
    assertEquals("d1 t1d1 t1d2 t2d2 ", s);
    // With the launcher's own package marked as clicked, list task 7 puts that package first in
    // got.
    pref("ClickedPackages").edit().putString("clickedPackages", a.getPackageName()).commit();
    var got = new ArrayList<AppItem>();
    new MainActivity1ListTask(a, got, pm, 7).run();
    assertEquals(a.getPackageName(), got.get(0).packageName);
    var dao = com.selreno.mlauncher.meusapps.banco.AppDatabase.getInstance(a).appDao();
    // Room refuses the main thread, so the rows are inserted and list task 0 runs on a worker.
    // Afterwards, index 1 of got holds the table's row.
    java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
      dao.deleteAll();
      dao.insertAll(List.of(new com.selreno.mlauncher.meusapps.banco.ItemApp(9, "Db", null, null, null, null, "1", null, "com.db")));
      new MainActivity1ListTask(a, got, pm, 0).run();
    }).get();
    assertEquals("com.db", got.get(1).packageName);
    var sp = shadowOf(pm);
    var apps = new ArrayList<AppItem>();
    // p0 and p2 get category 2 (video) and p1 gets category 0 (game). Sorting therefore gives
    // gone, p1, p0, p2.
    for (int c : new int[] {2, 0, 2}) {
      var p = "p" + apps.size();
      sp.addPackage(p);
      sp.getInternalMutablePackageInfo(p).applicationInfo.category = c;
      apps.add(app(p));
    }
    apps.add(app("gone"));
    new ActivityArgsTask(v, apps, pm, 6).run();
    RecyclerView grid = v.findViewById(R.id.install);
    RecyclerView.Adapter ad = grid.getAdapter();
    s = "";
    // Binds four new holders to read the labels in adapter order.
    for (int k = 0; k < 4; k++) {
      var vh = ad.createViewHolder(grid, 0);
      ad.bindViewHolder(vh, k);
      s += ((TextView) vh.itemView.findViewById(R.id.appName)).getText();
    }
    // By category: not installed, games, video; stable.
    assertEquals("gonep1p0p2", s);
    // Wrong target types fail when run, not when built.
    for (Runnable r : new Runnable[] {new ActivityArgsTask(a, list, rv, 4), new ArgsTask(2, "x", list),
        new ActivityDispatchTask(a, 2), () -> new ActivityClickListener(a, 1).onClick(null)})
      assertThrows(ClassCastException.class, r::run);
  }

  // Expands the grid, then each listener call and the sports button.
  <L extends listeners.DomainListener & appgrid.AppInfoListener> void listen(MainActivity1 a, listeners.CollapseListener c, L i, int click, int vis) {
    // Focusing an item expands the grid, and the collapse call then passes hasFocus false. blur's
    // visibility is compared with vis, where 8 is GONE and 0 is VISIBLE.
    var blur = a.findViewById(R.id.blurView);
    new MainActivity1Listener(a).onItemFocused(app("x"), true);
    c.onCollapse(app("x"), false);
    i.onDomainCheck("d" + click);
    // Opening app info with true must start InfoApp for package p with UPDATE_REQUIRED set. The
    // sports token is stored before the click so that the click starts ActivityEsporte.
    i.onOpenAppInfo(app("p"), true);
    var it = shadowOf(a).getNextStartedActivity();
    pref("ClienteSetup").edit().putString("api_token_esportes", "T").commit();
    new ActivityClickListener(a, click).onClick(null);
    assertEquals(vis + " d" + click + " .activity.InfoApp ptrue ActivityEsporte", blur.getVisibility() + " "
        + ConfigLoader.domain + " " + it.getComponent().getShortClassName() + " " + it.getStringExtra("APP_ID")
        + it.getBooleanExtra("UPDATE_REQUIRED", false) + " " + started(a));
  }

  @Test public void listenersAndThreads() {
    var a = make(MainActivity1.class);
    var b = new MainActivityBoaListener(make(MainActivityBoa.class));
    var v = new MainActivityVeioListener(make(MainActivityVeio.class));
    var l = new MainActivity1Listener(a);
    // MainActivity1Listener fills both listener roles. The Boa and Veio listeners are checked
    // against their own activities with click ids 1 and 2.
    listen(a, l, l, 0, 8);
    listen(b.mainActivity, b, b, 1, 8);
    // VeioObjectFactory collapses nothing.
    listen(v.mainActivity, new VeioObjectFactory(), v, 2, 0);
    for (int id : new int[] {0, 1}) {
      // Both ids give a thread named launcher-bg with priority 4, one below Thread.NORM_PRIORITY.
      var t = new ActivityThreadFactory(id).newThread(null);
      assertEquals("launcher-bg 4", t.getName() + " " + t.getPriority());
    }
  }

  @Test public void otherScreenIds() throws Exception {
    var sp = Robolectric.setupActivity(Splash.class);
    var loja = Robolectric.setupActivity(LojaActivity.class);
    // Seven seconds of looper time carry Splash past its timer, and by then both screens are
    // finishing.
    idleMainLooper(7000, MILLISECONDS);
    assertEquals("MainActivity1", started(sp));
    assertTrue(sp.isFinishing() && loja.isFinishing() && pref("ClienteSetup").getBoolean("splash", false)
        && ShadowToast.getTextOfLatestToast().startsWith("Nenhuma loja"));
    var info = Robolectric.buildActivity(InfoApp.class).create().get();
    // onCreate's read ends in InfoAppDispatchTask 0.
    TextView st = info.findViewById(R.id.infoStatus), bt = info.findViewById(R.id.btnAction);
    assertTrue(until(() -> st.length() > 0));
    // Cleared so that the next check sees only what task 1 writes; the status and button text
    // together read Instalar.
    st.setText("");
    bt.setText("");
    new InfoAppDispatchTask(info, 1).run();
    assertEquals("Instalar", "" + st.getText() + bt.getText());
    // ArgsTask 0 hands the download callback an APK file. The intent it starts must have a type
    // ending in package-archive.
    new ArgsTask(0, new InfoAppDownloadCallback(info), new java.io.File(info.getCacheDir(), "a.apk")).run();
    assertTrue(shadowOf(info).getNextStartedActivity().getType().endsWith("package-archive"));
    info.findViewById(R.id.btnUninstall).performClick();
    assertEquals("package:", shadowOf(info).getNextStartedActivity().getDataString());
  }

  /**
   * A RestrictedCoroutine whose step returns its input, used to check which completions the
   * constructor accepts.
   */
  static class Co extends app.coroutines.RestrictedCoroutine {
    Co(Continuation<Object> c) { super(c); }
    protected Object invokeSuspend(Object r) { return r; }
  }

  @Test public void libraryClasses() {
    var iv = new ImageView(RuntimeEnvironment.getApplication());
    QRCodeGenerator.gerarQRCode("hello", iv);
    var d = iv.getDrawable();
    var b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
    // 21 modules + 4 quiet ones a side; (4,4): finder corner.
    assertEquals("29 29 " + Color.WHITE + Color.BLACK,
        b.getWidth() + " " + b.getHeight() + " " + b.getPixel(0, 0) + b.getPixel(4, 4));
    // 8000 characters exceed what a QR code holds, so the call leaves the previous drawable on the
    // view.
    QRCodeGenerator.gerarQRCode("x".repeat(8000), iv);
    assertSame(d, iv.getDrawable());
    // A null list comes back as transparent, and a non-null list comes back as the same object.
    assertEquals(Color.TRANSPARENT, app.colors.ColorStateListCompat.sanitizeColorStateList(null).getDefaultColor());
    var red = android.content.res.ColorStateList.valueOf(Color.RED);
    assertSame(red, app.colors.ColorStateListCompat.sanitizeColorStateList(red));
    // A chain whose innermost completion is null reports EmptyCoroutineContext. A completion with
    // any other context makes the constructor throw IllegalArgumentException.
    assertSame(EmptyCoroutineContext.INSTANCE, new Co(new Co(null)).getContext());
    var other = new AbstractCoroutineContextElement(ContinuationInterceptor.Key) {};
    assertThrows(IllegalArgumentException.class, () -> new Co(new Co(null) {
      public CoroutineContext getContext() { return other; }
    }));
    var f = new VeioObjectFactory();
    // construct returns an empty list, and a new one on each call.
    assertEquals(List.of(), f.construct());
    assertNotSame(f.construct(), f.construct());
  }
}
