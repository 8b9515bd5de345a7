/*
 * A focusable ConstraintLayout tile bound to app row 3. When it is built, a worker thread reads
 * that row's color, package and version from AppDatabase, and the constructor waits for it to
 * finish. The color fills a rounded background with a 2 dp border that is white in the focused,
 * selected and pressed states and transparent otherwise. A click hands the id, package and version
 * to AppActionHelper.handleAppClick.
 */
package com.selreno.mlauncher.meusapps.app3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selreno.mlauncher.meusapps.banco.AppActionHelper;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;

public class FrameLayout extends ConstraintLayout {
    private final int cornerRadiusDp = 20;
    private final int borderWidthDp = 2;
    private final int backgroundColor = Color.parseColor("#1B576B87");
    private final int borderColorFocus = Color.WHITE;
    private final int borderColorDefault = Color.TRANSPARENT;
    /**
     * Empty until queryColor stores the DAO package, which can be null.
     */
    private String pacote="";
    private String version;
    /**
     * Selects the database row for color, package, version and click action.
     */
    private int appid = 3;
    public FrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }
    private void init(@Nullable Context context) {
        // A null context leaves the tile unfocusable, with its default background and no click
        // listener.
        if (context == null) {
            return;
        }

        // Configura o container para ser focável
        setFocusable(true);
        // Touch can then focus the tile too, so the focused state and white border apply on touch
        // screens.
        setFocusableInTouchMode(true);

        try {
            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable focusedDrawable = createDrawable(borderColorFocus, context);
            // Two drawables mean two lookups, each on its own thread; the later one sets the final
            // pacote and version.
            GradientDrawable defaultDrawable = createDrawable(borderColorDefault,context);

            // Define os estados do container
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
            // State entries are checked in order and the first match wins; the empty entry matches
            // anything, so placing it earlier would make the border never turn white.
            stateListDrawable.addState(new int[]{}, defaultDrawable);

            setBackground(stateListDrawable);
        } catch (Exception e) {
            // em caso de falha, mantemos background padrão do container (sem interromper)
        }

        // Clique do container dispara a ação normalmente
        setOnClickListener(v -> AppActionHelper.handleAppClick(context,appid, pacote, version));
    }
    /**
     * Both drawables share the looked-up fill and differ only in stroke color; an unparseable
     * color string makes parseColor throw and the fixed backgroundColor is used.
     */
    private GradientDrawable createDrawable(int borderColor, Context context) {
        GradientDrawable drawable = new GradientDrawable();

        try {
            int lookedColor = Color.parseColor(getColorFromDatabase(context, appid));
            drawable.setColor(lookedColor);
        } catch (Exception e) {
            // fallback caso dê erro
            drawable.setColor(backgroundColor);
        }

        drawable.setCornerRadius(dpToPx(cornerRadiusDp));
        drawable.setStroke(dpToPx(borderWidthDp), borderColor);
        return drawable;
    }

    /**
     * The result is dp times screen density, truncated: at density 3, 20 dp becomes 60 px; with no
     * metrics, density 2 is assumed.
     */
    private int dpToPx(int dp) {
        if (getResources() != null && getResources().getDisplayMetrics() != null) {
            return (int) (dp * getResources().getDisplayMetrics().density);
        }
        return dp * 2; // Valor padrão seguro se não conseguir obter resources
    }
    private String getColorFromDatabase(Context context,int appid) {
        final String[] resultado = {null};

        // Thread dedicada para consulta no banco
        Thread t = new Thread(() -> queryColor(context, appid, resultado));

        t.start();

        try {
            // Blocks the caller until the worker thread finishes, which is why the fields and
            // resultado can be read right after.
            t.join(); // Espera a thread terminar
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // fallback caso não encontre
        if (resultado[0] == null) {
            return "#1B576B87"; // cor padrão
        }

        return resultado[0];
    }
    private void queryColor(Context context, int appid, String[] resultado) {
        AppDatabase db = AppDatabase.getInstance(context); // pega instância
        String colorHex = db.appDao().getColorByAppId(appid); // executa query
        pacote = db.appDao().getPacageByAppId(appid);
        // Stored for the click listener, which reads the fields when a click happens.
        version = db.appDao().getVersionByAppId(appid);

        // Blank or null colors fall back to the default string; others are trimmed first.
        if (colorHex != null && !colorHex.trim().isEmpty()) {
            resultado[0] = colorHex.trim();
        } else {
            resultado[0] = "#1B576B87"; // fallback
        }
    }

}
