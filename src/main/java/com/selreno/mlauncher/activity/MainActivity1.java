/*
 * Runs a TV-style home screen with a banner carousel, a clock, a row of apps and a grid of other
 * apps. onCreate binds the views and starts the config, domain, permission, banner and update
 * steps. onResume and Back rebuild the row and the grid through init. The row starts with a fixed
 * list. Then one background thread adds database and history entries to a copy, and the UI thread
 * swaps that copy into appItems under a lock. Two runnables on the main looper refresh the clock
 * and page the banners; onPause stops them and onDestroy empties the handler and stops the
 * executor.
 */
package com.selreno.mlauncher.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.diegodev.apidesportes.jogos.ActivityEsporte;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.activity.teste.JsonViewerActivity;
import com.selreno.mlauncher.custom.GlassCardView1;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;
import com.selreno.mlauncher.meusapps.banco.ItemApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapters.AppsAdapter;
import adapters.BannerAdapter;
import core.AppItem;
import core.ConfigLoader;
import core.FixedApps;
import data.AppsRepository;
import menu.OtherAppsAdapter;
import update.UpdateDialog;

public class MainActivity1 extends AppCompatActivity {

    private static final String TAG = "MainActivity1";

    private ViewPager2 viewPager2;
    private TextView textViewDate, textViewTime;
    private ImageButton  refresh, seting;
    /**
     * True while the top panel is full height. expandOnSelect and collapseOnSelect check it, so
     * the layout transition runs only when the state actually changes.
     */
    private volatile boolean expanded = false;

    private ImageView arrowDown;

    private AppsAdapter adapter;

    private OtherAppsAdapter adapterMenu;
    private ImageView wifi;

    private GlassCardView1 blurView;
    private ImageButton btnIrParaTela;

    /**
     * Main-looper handler for the clock and banner loops, so both update views on the UI thread.
     * onDestroy empties it with removeCallbacksAndMessages(null).
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Row data passed to AppsAdapter in bindViewsSafely. It is also the lock for every refill and
     * copy, so the field must keep the same instance rather than be reassigned.
     */
    private List<AppItem> appItems = new ArrayList<>();
    /**
     * Grid data passed to OtherAppsAdapter. It is cleared, filled and pruned only inside UI-thread
     * code (filterOtherApps' runOnUiThread block and applyLoadedApps).
     */
    private List<AppItem> filteredApps = new ArrayList<>();
    /**
     * A single worker runs tasks one at a time in submission order. In init the grid filter is
     * queued before loadAppsAsync, so the grid is filled on the UI thread before applyLoadedApps
     * prunes it.
     */
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor(MainActivity1::createBackgroundThread);
    /**
     * Banners can run again, and this flag keeps the page-change callback registered on viewPager2
     * just once.
     */
    private boolean viewPagerCallbackRegistered = false;

    /**
     * Advances one page and wraps past the end. With 3 banners on page 2, next is 3, which is >=
     * 3, so it goes to 0. It reposts every 6000 ms even when there is no adapter or only one item;
     * only removeCallbacks stops the loop.
     */
    private final Runnable bannerAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (viewPager2 != null && viewPager2.getAdapter() != null) {
                    int totalItems = viewPager2.getAdapter().getItemCount();
                    if (totalItems > 1) {
                        int nextItem = viewPager2.getCurrentItem() + 1;
                        if (nextItem >= totalItems) {
                            nextItem = 0;
                        }
                        // Passing false jumps straight to the page without the swipe animation.
                        viewPager2.setCurrentItem(nextItem, false);
                    }
                }
            } catch (Throwable ignored) {}
            // Sits outside the try so a paging exception cannot break the cycle.
            mainHandler.postDelayed(this, 6000L);
        }
    };

    /**
     * onResume posts it at once, and it then repeats every 60000 ms from that moment. The HH:mm
     * text can therefore show the previous minute for up to about a minute after the clock rolls
     * over.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                updateDateTime();
            } catch (Throwable ignored) {}
            mainHandler.postDelayed(this, 60000L);
        }
    };

    /**
     * Thread factory for backgroundExecutor. The thread is named "launcher-bg" and gets priority
     * 4, one below NORM_PRIORITY (5), so the UI thread takes precedence.
     */
    private static Thread createBackgroundThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "launcher-bg");
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }

    /**
     * Reads the comma-separated imageUrls from ClienteSetup, trims each piece and drops blanks: "
     * a.png, ,b.png " gives [a.png, b.png]. If nothing is left, a single "offline_mode" entry goes
     * to BannerAdapter, and with one entry the auto-scroll is never scheduled.
     */
    private void Banners() {
        String bannersRaw = "";
        try {
            SharedPreferences prefs = getSharedPreferences("ClienteSetup", MODE_PRIVATE);
            bannersRaw = prefs.getString("imageUrls", "");
        } catch (Throwable ignored) {}

        ArrayList<String> bannersList = new ArrayList<>();
        if (bannersRaw != null && !bannersRaw.trim().isEmpty()) {
            String[] split = bannersRaw.split(",");
            for (String itemBanner : split) {
                if (itemBanner != null && !itemBanner.trim().isEmpty()) {
                    bannersList.add(itemBanner.trim());
                }
            }
        }

        if (bannersList.isEmpty()) {
            bannersList.add("offline_mode");
        }

        try {
            if (viewPager2 != null) {
                BannerAdapter adapterViewPager = new BannerAdapter(bannersList);

                // Banner sem foco, apenas exibição.
                viewPager2.setFocusable(false);
                viewPager2.setFocusableInTouchMode(false);
                viewPager2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                viewPager2.setAdapter(adapterViewPager);
                viewPager2.setBackgroundColor(Color.TRANSPARENT);

                if (!viewPagerCallbackRegistered) {
                    viewPagerCallbackRegistered = true;
                    viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {});
                }

                // Removing any pending copy first keeps repeated calls from running two loops at
                // once, which would page twice as fast.
                mainHandler.removeCallbacks(bannerAutoScrollRunnable);
                if (bannersList.size() > 1) {
                    mainHandler.postDelayed(bannerAutoScrollRunnable, 4000L);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Sets the window fullscreen flag plus sticky immersive flags that hide the status and
     * navigation bars. A swipe shows them only for a moment.
     */
    private void applyImmersive() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Back never reaches super here, so it does not leave this screen. It hides the web view if
     * the layout has one and rebuilds the app lists.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        View wv = findViewById(R.id.webview);
        if (wv != null) wv.setVisibility(View.GONE);
        verificarERecarregarApps();
    }

    /**
     * Immersive mode is set before inflation, and the activity finishes if the layout cannot be
     * set. Every later step sits in its own guard so one failure skips only that step. The app
     * lists are not built here; onResume runs init after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try { applyImmersive(); } catch (Throwable ignored) {}
        try { setContentView(R.layout.activity_main); } catch (Throwable t) { finish(); return; }
        // Must run before any step that touches a view field. Until it runs those fields are null,
        // and the adapters wrapping appItems and filteredApps are created here.
        bindViewsSafely();

        try { startArrowBounce(); } catch (Throwable ignored) { }

        safeRun("ConfigLoader", this::setupData);
        safeRun("WifiIcon", this::updateWifiIcon);
        safeRun("DomainChecker", this::checkDomain);

        if (btnIrParaTela != null) {
            btnIrParaTela.setOnClickListener(this::esportesClick);
        }

        safeRun("permicao", this::permicao);
        safeRun("Banners", this::Banners);
        safeRun("CheckUpdate", this::ChaeckUpdate);
    }

    /**
     * An id missing from the layout leaves its field null, which later code checks. Row focus
     * events go to collapseOnSelect and the row's second callback to openAppInfo; grid focus
     * events go to expandOnSelect.
     */
    private void bindViewsSafely() {
        viewPager2 = findViewById(R.id.viewPager2);
        wifi = findViewById(R.id.wifi);
        textViewDate = findViewById(R.id.textViewDate);
        textViewTime = findViewById(R.id.textViewTime);
        btnIrParaTela = findViewById(R.id.btnIrParaTela);
        arrowDown = findViewById(R.id.arrowDown);
        blurView = findViewById(R.id.blurView);
        refresh = findViewById(R.id.refresh);
        seting = findViewById(R.id.seting);
        adapter = new AppsAdapter(appItems, this, this::collapseOnSelect, this::openAppInfo);
        adapterMenu = new OtherAppsAdapter(filteredApps, this, this::expandOnSelect);
    }

    /**
     * Runs DomainChecker.check on a new plain thread rather than backgroundExecutor. Its result
     * comes back through domainCheck into setDomain.
     */
    private void checkDomain() {
        DomainChecker.Callback callback = this::domainCheck;
        new Thread(() -> DomainChecker.check(callback)).start();
    }

    /**
     * New formatters are made on each call because SimpleDateFormat must not be shared between
     * threads. At 14:07 on 5 March this shows "05/03" and "14:07" in 24-hour form.
     */
    private void updateDateTime() {
        if (textViewDate == null || textViewTime == null) return;

        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        textViewDate.setText(dateFormat.format(now));
        textViewTime.setText(timeFormat.format(now));
    }

    /**
     * Runs four independent steps, each guarded so that a failure in one does not skip the others.
     */
    private void ChaeckUpdate(){

        // SALVAR HORA DA REDE
        safeRun("salvarHoraRedeSaoPaulo", this::startUpdateThread);


        safeRun("versionCheck", this::runVersionCheck);
        safeRun("splashCheck", this::runSplashCheck);
        safeRun("defaultLauncherCheck", this::runDefaultLauncherCheck);

    }

    private void startUpdateThread() {
        new Thread(() -> UpdateModule.salvarHoraRedeSaoPaulo(this)).start();
    }

    /**
     * The dialog appears only when the stored target version is set and differs from the installed
     * one. A blank or unreadable value counts as equal, so no dialog is shown.
     */
    private void runVersionCheck() {
        // FORÇAR UPDATE
        if (!isAppVersionEqualToVersionUpdate(this)) {
            UpdateDialog.show(this);
        }
    }

    /**
     * Opens Splash on top of this screen until the ClienteSetup flag "splash" becomes true.
     */
    private void runSplashCheck() {
        if (getSharedPreferences("ClienteSetup", MODE_PRIVATE).getBoolean("splash", false)) return;
        Intent splash = new Intent(this, Splash.class);
        startActivity(splash);
    }

    private void runDefaultLauncherCheck() {
        isDefaultLauncher(this);
    }

    private void abrirJsonViewer() {
        Intent intent = new Intent(MainActivity1.this, JsonViewerActivity.class);
        startActivity(intent);
    }

    /**
     * onCreate calls this once, so the icon reflects connectivity at creation time only.
     */
    private void updateWifiIcon() {
        if (wifi == null) return;
        wifi.setImageResource(isConnected(this) ? R.drawable.wifi2 : R.drawable.nowifi);
    }

    /**
     * Runs on the UI thread from onResume and Back. It puts the fixed apps into the row right
     * away, computes the grid against that fixed list, and queues the database and history merge.
     * A StaggeredGridLayoutManager with 1 span in the horizontal direction makes the list a single
     * scrolling row.
     */
    public void init() {
        RecyclerView rcApps = findViewById(R.id.rcapiss);
        if (rcApps == null) return;
        PackageManager pm = getPackageManager();
        rcApps.setLayoutManager(new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL));
        // The lock keeps a loadAppsAsync from an earlier call from copying appItems halfway
        // through this refill.
        synchronized (appItems) {
            appItems.clear();
            safeRun("FixedApps", this::loadFixedApps);
        }
        rcApps.setAdapter(adapter);
        rcApps.post(() -> runFocusFirst(rcApps));
        // The exclusion set holds only the entries from loadFixedApps here; the packages that
        // loadAppsAsync adds to the row are taken out of the grid in applyLoadedApps.
        List<AppItem> otherApps = safeGetOtherInstalledApps(pm, appItems);
        showOtherApps(otherApps);
        backgroundExecutor.execute(() -> loadAppsAsync(pm, rcApps));
    }

    /**
     * Expects the caller to hold the appItems lock.
     */
    private void loadFixedApps() {
        appItems.addAll(FixedApps.list(this));
    }

    private void loadAppsAsync(PackageManager pm, RecyclerView rcApps) {
        // Works on a copy so the list the adapter is showing is not changed off the main thread;
        // the result replaces appItems only on the UI thread in applyLoadedApps.
        // The copy holds the lock that the UI thread holds while it refills appItems.
        List<AppItem> newApps;
        synchronized (appItems) { newApps = new ArrayList<>(appItems); }
        // Database entries go first, then history, and isDuplicate keeps the first occurrence. A
        // fixed app therefore wins over both, and a database entry wins over the same package in
        // history.
        safeRun("RoomApps", () -> loadDatabaseApps(newApps, pm));
        safeRun("HistoryApps", () -> loadClickedApps(newApps, pm));
        // For [A, com.getapps, B, com.addapp], the first move gives [A, B, com.addapp,
        // com.getapps] and the second gives [A, B, com.getapps, com.addapp].
        safeRun("OrderTools", () -> movePinnedPackages(newApps));
        runOnUiThread(() -> applyLoadedApps(newApps, rcApps));
    }

    /**
     * Packages that getApplicationInfo cannot find are still added, with a null drawable and false
     * as the last argument. Found packages get their banner or icon and true. A null database
     * instance or a null list adds nothing.
     */
    private void loadDatabaseApps(List<AppItem> installedApps, PackageManager pm) {
        AppDatabase db = AppDatabase.getInstance(this);
        List<ItemApp> appsFromDb = db != null ? db.appDao().getAllApps() : null;
        if (appsFromDb == null) return;
        for (ItemApp app : appsFromDb) {
            if (app == null || isDuplicate(installedApps, app.pacote_app)) continue;
            try {
                ApplicationInfo ai = pm.getApplicationInfo(app.pacote_app, 0);
                Drawable assetIcon = loadTvBannerOrIcon(pm, app.pacote_app, ai);
                installedApps.add(new AppItem(app.name, assetIcon, app.img_app, app.pacote_app, app.version_app, true));
            } catch (Exception e) {
                installedApps.add(new AppItem(app.name, null, app.img_app, app.pacote_app, app.version_app, false));
            }
        }
    }

    /**
     * Reads the comma list in ClickedPackages/"clickedPackages": "a, ,b,a" adds a and b once each.
     * Unlike database entries, packages that cannot be found are skipped entirely.
     */
    private void loadClickedApps(List<AppItem> installedApps, PackageManager pm) {
        SharedPreferences prefs = getSharedPreferences("ClickedPackages", MODE_PRIVATE);
        String clicked = prefs.getString("clickedPackages", "");
        if (clicked == null || clicked.isEmpty()) return;
        for (String pkg : clicked.split(",")) {
            pkg = pkg.trim();
            if (pkg.isEmpty() || isDuplicate(installedApps, pkg)) continue;
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                installedApps.add(new AppItem(
                        String.valueOf(ai.loadLabel(pm)),
                        loadTvBannerOrIcon(pm, pkg, ai),
                        null,
                        pkg,
                        null,
                        true
                ));
            } catch (Exception ignored) {}
        }
    }

    private void movePinnedPackages(List<AppItem> installedApps) {
        movePackageToLast(installedApps, "com.getapps");
        movePackageToLast(installedApps, "com.addapp");
    }

    /**
     * Linear scan, so each check costs the list length. A null package never counts as a
     * duplicate, so a grid item with a null packageName survives pruning.
     */
    private boolean isDuplicate(List<AppItem> list, String pkg) {
        if (list == null || pkg == null) return false;
        for (AppItem app : list) {
            if (app == null) continue;
            if (pkg.equals(app.packageName)) return true;
        }
        return false;
    }

    /**
     * Moves only the first match. list.remove(i) returns the removed item, and add appends it at
     * the end.
     */
    private void movePackageToLast(List<AppItem> list, String pkg) {
        if (list == null || pkg == null) return;
        for (int i = 0; i < list.size(); i++) {
            AppItem app = list.get(i);
            if (app == null) continue;

            if (pkg.equals(app.packageName)) {
                list.add(list.remove(i));
                return;
            }
        }
    }

    /**
     * Must run on the UI thread because it notifies both adapters. Any exception is swallowed,
     * which can leave the row replaced but the grid not yet pruned.
     */
    private void applyLoadedApps(List<AppItem> appsToShow, RecyclerView rcApps) {
        try {
            synchronized (appItems) {
                appItems.clear();
                appItems.addAll(appsToShow);
            }
            adapter.notifyDataSetChanged();
            rcApps.post(() -> runFocusFirst(rcApps));
            // Apps that joined the row (database, history) leave the other-apps grid.
            for (int i = filteredApps.size() - 1; i >= 0; i--) {
                if (isDuplicate(appsToShow, filteredApps.get(i).packageName)) filteredApps.remove(i);
            }
            adapterMenu.notifyDataSetChanged();
        } catch (Throwable ignored) {}
    }

    /**
     * Focus goes through three hops: post scrollAndFocus, scroll to 0, then focusFirstView 500 ms
     * later. init adds one more post before this.
     */
    private void runFocusFirst(RecyclerView rcApps) {
        safeFocusFirst(rcApps);
    }

    /**
     * Converts dp to pixels with rounding; at density 1.5, dp(10) gives 15.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * If the grid view is absent, no filter task runs and filteredApps keeps its old contents.
     */
    private void showOtherApps(List<AppItem> others) {
        RecyclerView rcInstallToo = findViewById(R.id.install);
        if (rcInstallToo == null) return;
        backgroundExecutor.execute(() -> filterOtherApps(others, rcInstallToo));
    }

    /**
     * Keeps the input order. A package that cannot be found is kept, a flagged system app is
     * dropped unless it is one of the two named packages, and any other error drops the item.
     */
    private void filterOtherApps(List<AppItem> others, RecyclerView rcInstallToo) {
        // Filled here off the main thread; filteredApps, which the grid shows, changes on the UI
        // thread only.
        List<AppItem> kept = new ArrayList<>();

        PackageManager pm = getPackageManager();

        for (AppItem it : others) {
            if (it == null || it.packageName == null) continue;

            boolean isSystemApp = false;
            boolean isAllowedSystemApp = false;

            try {
                ApplicationInfo ai = pm.getApplicationInfo(it.packageName, 0);
                isSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                isAllowedSystemApp = "com.android.vending".equals(it.packageName)
                        || "com.android.chrome".equals(it.packageName);

                // Aplicativos de sistema não aparecem no grid,
                // EXCETO Play Store e Chrome
                if (isSystemApp && !isAllowedSystemApp) {
                    continue;
                }

                kept.add(it);
            } catch (PackageManager.NameNotFoundException e) {
                kept.add(it);
            } catch (Throwable ignored) {
            }
        }

        // The swap and showGrid happen together on the UI thread, and showGrid sets a fresh layout
        // manager and the adapter each time.
        runOnUiThread(() -> {
            filteredApps.clear();
            filteredApps.addAll(kept);
            showGrid(rcInstallToo);
        });
    }

    /**
     * Any failure yields an empty grid instead of aborting init.
     */
    private List<AppItem> safeGetOtherInstalledApps(PackageManager pm, List<AppItem> apps) {
        try {
            return getOtherInstalledApps(pm, apps);
        } catch (Throwable t) {
            return new ArrayList<>();
        }
    }

    /**
     * Merges leanback-launcher and launcher activities keyed by package, so each package appears
     * once. The launcher entry is put second and replaces the TV entry for the same package.
     * Packages already in apps and this app itself are excluded. The icon is tried from the
     * activity banner, then the activity logo, then loadTvBannerOrIcon, then the app icon. A
     * package that cannot be found is skipped.
     */
    private List<AppItem> getOtherInstalledApps(PackageManager pm, List<AppItem> apps) {
        List<AppItem> others = new ArrayList<>();

        Set<String> existingPackages = new HashSet<>();
        if (apps != null) {
            for (AppItem app : apps) {
                if (app == null) continue;
                if (app.packageName != null) existingPackages.add(app.packageName);
            }
        }

        Intent tvIntent = new Intent(Intent.ACTION_MAIN);
        tvIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        List<ResolveInfo> tvApps;
        try {
            tvApps = pm.queryIntentActivities(tvIntent, 0);
        } catch (Throwable t) {
            tvApps = null;
        }

        Intent mobileIntent = new Intent(Intent.ACTION_MAIN);
        mobileIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> mobileApps;
        try {
            mobileApps = pm.queryIntentActivities(mobileIntent, 0);
        } catch (Throwable t) {
            mobileApps = null;
        }

        // HashMap iteration order is unspecified, so the sort below sets the final order.
        Map<String, ResolveInfo> resolved = new HashMap<>();
        if (tvApps != null) {
            for (ResolveInfo ri : tvApps) {
                if (ri == null || ri.activityInfo == null || ri.activityInfo.packageName == null) continue;
                resolved.put(ri.activityInfo.packageName, ri);
            }
        }
        if (mobileApps != null) {
            for (ResolveInfo ri : mobileApps) {
                if (ri == null || ri.activityInfo == null || ri.activityInfo.packageName == null) continue;
                resolved.put(ri.activityInfo.packageName, ri);
            }
        }

        String currentPackage = getPackageName();
        List<AppItem> tempList = new ArrayList<>();

        for (Map.Entry<String, ResolveInfo> entry : resolved.entrySet()) {
            String packageName = entry.getKey();
            ResolveInfo ri = entry.getValue();

            if (packageName == null || packageName.isEmpty()) continue;
            if (existingPackages.contains(packageName)) continue;
            if (packageName.equals(currentPackage)) continue;

            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                Drawable icon;
                try {
                    Drawable banner = ri != null && ri.activityInfo != null ? ri.activityInfo.loadBanner(pm) : null;
                    icon = banner != null ? banner : ((ri != null && ri.activityInfo != null) ? ri.activityInfo.loadLogo(pm) : null);
                } catch (Throwable ignored) {
                    icon = null;
                }
                if (icon == null) {
                    icon = loadTvBannerOrIcon(pm, packageName, ai);
                }
                String appName;
                try {
                    // The label comes from the resolved activity; if reading it fails, the package
                    // name is shown instead.
                    appName = String.valueOf(ri != null ? ri.loadLabel(pm) : ai.loadLabel(pm));
                } catch (Throwable ignored) {
                    appName = packageName;
                }
                if (icon == null) {
                    icon = ai.loadIcon(pm);
                }
                tempList.add(new AppItem(appName, icon, null, packageName, null, true));
            } catch (Throwable ignored) {}
        }

        try {
            // Case-insensitive name order, so "beta" and "Alpha" become Alpha, beta. Null items or
            // names compare as "" and sort first.
            Collections.sort(tempList, (first, second) -> {
                String name1 = first != null && first.name != null ? first.name : "";
                String name2 = second != null && second.name != null ? second.name : "";
                return name1.compareToIgnoreCase(name2);
            });
        } catch (Throwable ignored) {}
        others.addAll(tempList);
        return others;
    }

    /**
     * Six columns: 14 apps fill rows of 6, 6 and 2.
     */
    private void showGrid(RecyclerView rcInstallToo) {
        try {
            rcInstallToo.setLayoutManager(new GridLayoutManager(this, 6));
            rcInstallToo.setHasFixedSize(false);
            rcInstallToo.setAdapter(adapterMenu);
        } catch (Throwable ignored) {}
    }

    private void runPermissionCheck() {
        if (!checkPermission()) requestPermission();
    }

    /**
     * A failed check returns false, which leads to a permission request.
     */
    private boolean checkPermission() {
        try {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public void permicao() {
        safeRun("permission", this::runPermissionCheck);
    }

    /**
     * resolveActivity is checked first so that startActivity is never called with no handler,
     * which would throw ActivityNotFoundException.
     */
    private void openSettings() {
        Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
        if (mIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mIntent);
        } else {
            Toast.makeText(getApplicationContext(), "Não foi possível abrir as configurações.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * recreate runs onPause and onDestroy, and onDestroy shuts down this instance's executor. The
     * new instance builds its own executor and lists.
     */
    public void clickRefres(View view) {
        safeRun("recreate", this::recreate);
    }

    private void esportesClick(View view) {
        safeRun("Esportes", this::Esportes);
    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, or any error.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Resolves the HOME intent with MATCH_DEFAULT_ONLY and compares the package with this app's.
     * It returns false when another package resolves or on any error.
     */
    public static boolean isDefaultLauncher(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return resolveInfo != null
                    && resolveInfo.activityInfo != null
                    && context.getPackageName().equals(resolveInfo.activityInfo.packageName);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Copies the token into ApiEsporteBrPrefs under "token"; apply writes to disk asynchronously.
     */
    private void saveEsportesToken(String token) {
        getSharedPreferences("ApiEsporteBrPrefs", MODE_PRIVATE)
                .edit()
                .putString("token", token)
                .apply();
    }

    /**
     * The static domain is set before repository.load is queued on the repository's executor, so
     * load runs after the new value is in place.
     */
    private void setDomain(String domain) {
        ConfigLoader.domain = domain;
        AppsRepository repository = new AppsRepository(this);
        repository.executor.execute(repository::load);
    }

    private void setupData() {
        ConfigLoader.load(MainActivity1.this);
    }

    private void safeFocusFirst(RecyclerView rc) {
        if (rc == null) return;
        rc.post(() -> scrollAndFocus(rc));
    }

    /**
     * Prefers the holder bound to adapter position 0 and makes its container focusable before
     * requesting focus. If that holder is not laid out yet, it falls back to the first child on
     * screen. It is static, so posted calls hold no reference to the activity.
     */
    private static void focusFirstView(RecyclerView rc) {
        RecyclerView.ViewHolder holder = rc.findViewHolderForAdapterPosition(0);
        if (holder != null) {
            View container = holder.itemView.findViewById(R.id.containerView);
            if (container != null) {
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);
                container.requestFocus();
            }
            return;
        }
        if (rc.getChildCount() > 0) {
            View child = rc.getChildAt(0);
            View container = child.findViewById(R.id.containerView);
            if (container != null) {
                container.requestFocus();
            }
        }
    }

    /**
     * Reads api_token_esportes from ClienteSetup; a blank or missing token shows a toast and
     * stops. Otherwise the token is saved to ApiEsporteBrPrefs before the sports screen opens. A
     * missing class shows a toast; any other error is silent.
     */
    private void Esportes() {
        String tokenEsportes = "";
        try {
            SharedPreferences clienteSetup =
                    getSharedPreferences("ClienteSetup", MODE_PRIVATE);

            tokenEsportes =
                    clienteSetup.getString("api_token_esportes", "");
        } catch (Throwable ignored) {}

        if (tokenEsportes == null || tokenEsportes.trim().isEmpty()) {

            Toast.makeText(
                    this,
                    "Token Vazio no Painel",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        final String token = tokenEsportes;
        safeRun("saveToken", () -> saveEsportesToken(token));

        try {
            Intent esportesIntent =
                    new Intent(
                            this,
                            Class.forName(ActivityEsporte.class.getName())
                    );

            startActivity(esportesIntent);

        } catch (ClassNotFoundException e) {

            Toast.makeText(
                    this,
                    "Erro ao abrir tela da biblioteca",
                    Toast.LENGTH_SHORT
            ).show();

        } catch (Throwable t) {
        }
    }

    private void domainCheck(String newDomain) {
        safeRun("DomainCheckerCallback", () -> setDomain(newDomain));
    }

    /**
     * Stops both repeating loops while hidden; onResume starts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(timeRunnable);
        mainHandler.removeCallbacks(bannerAutoScrollRunnable);
    }

    /**
     * removeCallbacksAndMessages(null) drops everything pending on mainHandler. shutdownNow
     * interrupts the running task and discards queued ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        try {
            backgroundExecutor.shutdownNow();
        } catch (Throwable ignored) {}
    }

    /**
     * Moves the arrow 0 to 20 px down in 600 ms and back again, forever. One full down-and-up
     * cycle takes 1200 ms.
     */
    private void startArrowBounce() {
        if (arrowDown == null) return;
        ObjectAnimator bounce = ObjectAnimator.ofFloat(arrowDown, "translationY", 0f, 20f);
        bounce.setDuration(600);
        bounce.setRepeatCount(ValueAnimator.INFINITE);
        bounce.setRepeatMode(ValueAnimator.REVERSE);
        bounce.setInterpolator(new AccelerateDecelerateInterpolator());
        bounce.start();
    }

    /**
     * Rebuilds both lists on every resume, so apps installed while away appear. The clock posts at
     * once, and banners restart only with more than one page, first after 4000 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        verificarERecarregarApps();
        mainHandler.removeCallbacks(timeRunnable);
        mainHandler.post(timeRunnable);

        mainHandler.removeCallbacks(bannerAutoScrollRunnable);
        if (viewPager2 != null && viewPager2.getAdapter() != null && viewPager2.getAdapter().getItemCount() > 1) {
            mainHandler.postDelayed(bannerAutoScrollRunnable, 4000L);
        }
    }

    /**
     * The 0 key on the main row or the numpad opens the JSON viewer and consumes the event; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_NUMPAD_0) {
            safeRun("abrirJsonViewer", this::abrirJsonViewer);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onLinearLayoutClick(View view) {
        safeRun("openSettings", this::openSettings);
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no new request is
     * made. Otherwise it asks for storage write access with request code 111.
     */
    private void requestPermission() {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(MainActivity1.this, "Voce Negou a Permicao de Armazenamento Agora va em Configuracoes para Permitir.", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Looks first at the package's leanback launcher activity (banner, then logo), then at its
     * launch intent's activity (banner, then logo), then at the application icon. It returns null
     * only when all of these fail or give nothing.
     */
    private Drawable loadTvBannerOrIcon(PackageManager pm, String packageName, ApplicationInfo ai) {
        try {
            Intent leanback = new Intent(Intent.ACTION_MAIN);
            leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
            leanback.setPackage(packageName);

            ResolveInfo ri = pm.resolveActivity(leanback, 0);
            if (ri != null && ri.activityInfo != null) {
                Drawable banner = ri.activityInfo.loadBanner(pm);
                if (banner != null) return banner;
                Drawable logo = ri.activityInfo.loadLogo(pm);
                if (logo != null) return logo;
            }

            Intent launch = pm.getLaunchIntentForPackage(packageName);
            if (launch != null) {
                ri = pm.resolveActivity(launch, 0);
                if (ri != null && ri.activityInfo != null) {
                    Drawable banner = ri.activityInfo.loadBanner(pm);
                    if (banner != null) return banner;
                    Drawable logo = ri.activityInfo.loadLogo(pm);
                    if (logo != null) return logo;
                }
            }
        } catch (Throwable ignored) {}

        if (ai != null) {
            try {
                Drawable icon = ai.loadIcon(pm);
                if (icon != null) return icon;
            } catch (Throwable ignored) {}
        }

        return null;
    }

    /**
     * For installed "1.4" and a stored " 1.5 ", the trimmed "1.5" differs, so the result is false.
     * The match is exact, so "1.5" and "1.5.0" differ. A blank stored value or any error gives
     * true, and a null installed version name gives false.
     */
    public boolean isAppVersionEqualToVersionUpdate(Context context) {
        try {
            String currentVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;

            SharedPreferences prefs = context.getSharedPreferences("ClienteSetup", MODE_PRIVATE);
            String updateVersion = prefs.getString("versionUpdate", "");

            if (updateVersion == null) {
                updateVersion = "";
            }

            updateVersion = updateVersion.trim();

            if (updateVersion.isEmpty()) {
                return true;
            }

            return currentVersion != null && currentVersion.equals(updateVersion);
        } catch (Throwable ignored) {
            return true;
        }
    }

    private void verificarERecarregarApps() {
        safeRun("initApps", this::init);
    }

    /**
     * Runs the task at once on the caller's thread and swallows any Throwable, including Errors.
     */
    private void safeRun(String sourceName, Runnable task) {
        try {
            task.run();
        } catch (Throwable ignored) {
        }
    }

    /**
     * beginDelayedTransition must come before the height change so the 200 ms AutoTransition
     * captures the start state and animates to the new one. Collapsed height comes from the dimen
     * "_100sdp" looked up by name, or 200 dp if it is missing (400 px at density 2).
     */
    private void setFrameRvExpanded(boolean expand) {
        ViewGroup rootView = findViewById(R.id.rootView);
        View topPanel = findViewById(R.id.topPanel);
        if (topPanel == null || rootView == null) return;

        try {
            TransitionSet transition = new AutoTransition();
            transition.setDuration(200);
            transition.setInterpolator(new AccelerateDecelerateInterpolator());
            TransitionManager.beginDelayedTransition(rootView, transition);

            ViewGroup.LayoutParams params = topPanel.getLayoutParams();
            if (expand) {
                if (blurView != null) blurView.setVisibility(View.VISIBLE);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                if (blurView != null) blurView.setVisibility(View.GONE);
                int id = getResources().getIdentifier("_100sdp", "dimen", getPackageName());
                if (id != 0) {
                    params.height = getResources().getDimensionPixelSize(id);
                } else {
                    params.height = (int) (200f * getResources().getDisplayMetrics().density);
                }
            }
            topPanel.setLayoutParams(params);
        } catch (Throwable ignored) {}
    }

    private void expandOnSelect(AppItem item, boolean hasFocus) {
        // Expands only when a grid item gains focus; collapsing ignores that flag.
        if (hasFocus && !expanded) {
            expanded = true;
            setFrameRvExpanded(true);
        }
    }

    /**
     * Collapses on any row callback, whatever hasFocus is.
     */
    private void collapseOnSelect(AppItem item, boolean hasFocus) {
        if (!expanded) return;
        expanded = false;
        setFrameRvExpanded(false);
    }

    /**
     * A null item sends an empty APP_ID.
     */
    private void openAppInfo(AppItem item, boolean updateRequired) {
        Intent appInfoIntent = new Intent(MainActivity1.this, InfoApp.class);
        appInfoIntent.putExtra("UPDATE_REQUIRED", updateRequired);
        appInfoIntent.putExtra("APP_ID", item != null ? item.packageName : "");
        startActivity(appInfoIntent);
    }

    /**
     * Does nothing for an empty or missing adapter. The 500 ms delay gives the scroll to position
     * 0 time to lay that item out before focus is requested.
     */
    private static void scrollAndFocus(RecyclerView recyclerView) {
        try {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter == null || adapter.getItemCount() <= 0) return;
            recyclerView.scrollToPosition(0);
            recyclerView.postDelayed(() -> focusFirstView(recyclerView), 500);
        } catch (Throwable ignored) {}
    }

    // Static accessors for the dispatch classes (*Task, *Listener, ActivityThreadFactory): each calls
    // the private method of the given activity and nothing more.

    static void invokeSaveEsportesToken(MainActivity1 activity, String token) {
        activity.saveEsportesToken(token);
    }

    static void invokeSetDomain(MainActivity1 activity, String domain) {
        activity.setDomain(domain);
    }

    static void invokeFocusFirst(MainActivity1 activity, RecyclerView rc) {
        activity.runFocusFirst(rc);
    }

    static void invokeShowGrid(MainActivity1 activity, RecyclerView rc) {
        activity.showGrid(rc);
    }

    static void invokeSafeFocusFirst(MainActivity1 activity, RecyclerView rc) {
        activity.safeFocusFirst(rc);
    }

    static void invokeLoadDatabaseApps(MainActivity1 activity, List<AppItem> apps, PackageManager pm) {
        activity.loadDatabaseApps(apps, pm);
    }

    static void invokeLoadClickedApps(MainActivity1 activity, List<AppItem> apps, PackageManager pm) {
        activity.loadClickedApps(apps, pm);
    }

    static void invokeEsportesClick(MainActivity1 activity, View view) {
        activity.esportesClick(view);
    }

    static void invokeOpenAppInfo(MainActivity1 activity, AppItem item, boolean updateRequired) {
        activity.openAppInfo(item, updateRequired);
    }

    static void invokeCollapse(MainActivity1 activity, AppItem item, boolean hasFocus) {
        activity.collapseOnSelect(item, hasFocus);
    }

    static void invokeDomainCheck(MainActivity1 activity, String domain) {
        activity.domainCheck(domain);
    }

    static void invokeExpandOnSelect(MainActivity1 activity, AppItem item, boolean hasFocus) {
        activity.expandOnSelect(item, hasFocus);
    }

    static void invokeBanners(MainActivity1 activity) {
        activity.Banners();
    }

    static void invokeUpdateCheck(MainActivity1 activity) {
        activity.ChaeckUpdate();
    }

    static void invokeOpenJsonViewer(MainActivity1 activity) {
        activity.abrirJsonViewer();
    }

    static void invokeCheckPermission(MainActivity1 activity) {
        activity.runPermissionCheck();
    }

    static void invokeStartUpdateThread(MainActivity1 activity) {
        activity.startUpdateThread();
    }

    static void invokeVersionCheck(MainActivity1 activity) {
        activity.runVersionCheck();
    }

    static void invokeSplashCheck(MainActivity1 activity) {
        activity.runSplashCheck();
    }

    static void invokeDefaultLauncherCheck(MainActivity1 activity) {
        activity.runDefaultLauncherCheck();
    }

    static void invokeLoadFixedApps(MainActivity1 activity) {
        activity.loadFixedApps();
    }

    static void invokeEsportes(MainActivity1 activity) {
        activity.Esportes();
    }

    static void invokeOpenSettings(MainActivity1 activity) {
        activity.openSettings();
    }

    static void invokeSetupData(MainActivity1 activity) {
        activity.setupData();
    }

    static void invokeUpdateWifiIcon(MainActivity1 activity) {
        activity.updateWifiIcon();
    }

    static void invokeCheckDomain(MainActivity1 activity) {
        activity.checkDomain();
    }

    static void invokeMovePinnedPackages(MainActivity1 activity, List<AppItem> apps) {
        activity.movePinnedPackages(apps);
    }

    static void invokeFilterOtherApps(MainActivity1 activity, List<AppItem> others, RecyclerView rc) {
        // Meant for the background thread; it posts its own UI update.
        activity.filterOtherApps(others, rc);
    }

    static void invokeApplyLoadedApps(MainActivity1 activity, List<AppItem> apps, RecyclerView rc) {
        // Must be called on the UI thread, like applyLoadedApps itself.
        activity.applyLoadedApps(apps, rc);
    }

    static void invokeLoadAppsAsync(MainActivity1 activity, PackageManager pm, RecyclerView rc) {
        // Meant for a background thread; it copies under the appItems lock and posts the result
        // itself.
        activity.loadAppsAsync(pm, rc);
    }

    static void invokeScrollFocus(RecyclerView rc) {
        scrollAndFocus(rc);
    }

    static void focusFirstStatic(RecyclerView rc) {
        focusFirstView(rc);
    }

    /**
     * The same factory that backgroundExecutor uses: named thread, priority one below normal.
     */
    static Thread newBackgroundThread(Runnable runnable) {
        return createBackgroundThread(runnable);
    }
}
