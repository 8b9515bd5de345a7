/*
 * A focusable ConstraintLayout tile for the app row with id 2. While it is built, it reads that
 * row's color, package and version from AppDatabase on a worker thread and waits for the result.
 * It then gives itself a rounded, bordered background whose border turns white when the tile is
 * focused, selected or pressed. The package and version saved by the lookup are read later by the
 * click listener, which passes them with the id to AppActionHelper.handleAppClick.
 */
package com.selreno.mlauncher.meusapps.app2;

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
     * Starts empty and is replaced by the DAO result, which may be null, once the lookup runs.
     */
    private String pacote="";
    private String version;
    /**
     * Row id passed to each DAO query and to the click handler.
     */
    private int appid = 2;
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
        // With a null context nothing is set up: no focus, no state background and no click
        // listener.
        if (context == null) {
            return;
        }

        // Configura o container para ser focável
        setFocusable(true);
        // Also lets a touch give the tile focus, so the white focused border shows after touch as
        // well as key navigation.
        setFocusableInTouchMode(true);

        try {
            StateListDrawable stateListDrawable = new StateListDrawable();
            GradientDrawable focusedDrawable = createDrawable(borderColorFocus, context);
            // Each createDrawable call runs its own blocking lookup, so the database is queried
            // twice here; the package and version kept are those from the second run.
            GradientDrawable defaultDrawable = createDrawable(borderColorDefault,context);

            // Define os estados do container
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
            // A StateListDrawable uses the first entry whose states match, and the empty set
            // matches every state, so it must stay last or it would hide the focused, selected and
            // pressed entries.
            stateListDrawable.addState(new int[]{}, defaultDrawable);

            setBackground(stateListDrawable);
        } catch (Exception e) {
            // em caso de falha, mantemos background padrão do container (sem interromper)
        }

        // Clique do container dispara a ação normalmente
        setOnClickListener(v -> AppActionHelper.handleAppClick(context,appid, pacote, version));
    }
    /**
     * The fill comes from the stored hex string; if Color.parseColor throws on it, the fixed
     * backgroundColor is used instead.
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
     * Truncates dp times density: at density 2.75, 20 dp gives 55 px and 2 dp gives 5 px, since
     * 5.5 is cut down; without display metrics it assumes density 2, so 20 dp becomes 40 px.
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
            // join makes the calling thread wait until queryColor ends, so resultado and the
            // pacote and version fields are filled before this returns.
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
        // These fields are not used for drawing; only the click listener reads them.
        pacote = db.appDao().getPacageByAppId(appid);
        version = db.appDao().getVersionByAppId(appid);

        // A null, empty or whitespace-only value gets the default string; any other value is
        // trimmed so parseColor sees no surrounding spaces.
        if (colorHex != null && !colorHex.trim().isEmpty()) {
            resultado[0] = colorHex.trim();
        } else {
            resultado[0] = "#1B576B87"; // fallback
        }
    }

}
