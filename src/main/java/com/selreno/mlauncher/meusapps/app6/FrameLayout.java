package com.selreno.mlauncher.meusapps.app6;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selreno.mlauncher.meusapps.banco.AppActionHelper;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;

/**
 * Focusable tile for app slot 6. Its background color, click package and version all come from the
 * apps row whose appid is 6.
 */
public class FrameLayout extends ConstraintLayout {
    private final int cornerRadiusDp = 20;
    private final int borderWidthDp = 2;
    /**
     * Used when the database color cannot be parsed. Color.parseColor accepts #RRGGBB or
     * #AARRGGBB.
     */
    private final int backgroundColor = Color.parseColor("#1B576B87");
    private final int borderColorFocus = Color.WHITE;
    private final int borderColorDefault = Color.TRANSPARENT;

    private String pacote = "";
    private String version;
    private int appid = 6;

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

    /**
     * Cria o Drawable com a cor de fundo e a borda especificadas
     */
    private GradientDrawable createDrawable(int borderColor, Context context) {
        GradientDrawable drawable = new GradientDrawable();

        // Any parse failure falls back to backgroundColor, so init still sets a background.
        try {
            // Blocks the calling thread until the query thread has finished.
            String fundo = getColorFromDatabase(context, appid);
            drawable.setColor(Color.parseColor(fundo));
        }catch (Exception ignored){
            drawable.setColor(backgroundColor);
        }

        drawable.setCornerRadius(dpToPx(cornerRadiusDp));
        drawable.setStroke(dpToPx(borderWidthDp), borderColor);
        return drawable;
    }

    /**
     * Converte DP para pixels
     */
    private int dpToPx(int dp) {
        if (getResources() != null && getResources().getDisplayMetrics() != null) {
            // The cast truncates. 20 dp at density 1.5 gives 30 px; 2 dp at 1.75 gives 3.5, cut to
            // 3.
            return (int) (dp * getResources().getDisplayMetrics().density);
        }
        // Assumes density 2, so 20 dp becomes 40 px.
        return dp * 2; // Fallback
    }

    /**
     * Busca a cor de fundo do app no banco de dados
     */
    private String getColorFromDatabase(Context context, int appid) {
        // The lambda hands back its value through this one-element array, since a captured local
        // must be effectively final.
        String[] result = new String[]{null};

        Thread thread = new Thread(() -> loadColorFromDatabase(context, appid, result));
        thread.start();

        try {
            // After join returns, the worker's writes to result, pacote and version are visible
            // here.
            thread.join();
        } catch (InterruptedException e) {
            // If interrupted, result[0] may still be null, and the default below is returned.
            e.printStackTrace();
        }

        String backgroundColor = result[0];

        return backgroundColor != null ? backgroundColor : "#1B576B87";
    }

    /**
     * Inicializa o FrameLayout com estados de foco
     */
    private void init(@Nullable Context context) {
        // Without a context nothing is set up: no focus, no background and no click listener.
        if (context == null) return;

        // Configura para receber foco
        setFocusable(true);

        setFocusableInTouchMode(true);

        // createDrawable runs twice, so the query thread also runs twice per view.
        try {
            // Cria o StateListDrawable
            StateListDrawable stateListDrawable = new StateListDrawable();

            // Drawable para estado FOCADO (com borda branca)
            GradientDrawable focusedDrawable = createDrawable(borderColorFocus, context);

            // Drawable para estado NÃO FOCADO (com borda transparente)
            GradientDrawable defaultDrawable = createDrawable(borderColorDefault, context);

            // Adiciona os estados ao StateListDrawable
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, focusedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, focusedDrawable);
            // StateListDrawable uses the first matching entry. An empty state set matches every
            // state, so it must come last or it would hide the focused entries.
            stateListDrawable.addState(new int[]{}, defaultDrawable); // Estado padrão (ordem é importante!)

            // Aplica o background
            setBackground(stateListDrawable);
        } catch (Exception e) {

        }

        // pacote and version are read when the click happens, not when the listener is created.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppActionHelper.handleAppClick(context, appid, pacote, version);
            }
        });
    }

    /**
     * Executa a consulta no banco de dados para buscar a cor
     * (Roda em background thread)
     */
    private void loadColorFromDatabase(Context context, int appid, String[] result) {
        // Also sets the pacote and version fields. When no row exists, both become null.
        String backgroundColor;

        AppDatabase db = AppDatabase.getInstance(context);

        // Consulta o banco de dados
        backgroundColor = db.appDao().getColorByAppId(appid);

        // Consulta o banco de dados
        pacote = db.appDao().getPacageByAppId(appid);

        // Consulta o banco de dados
        version = db.appDao().getVersionByAppId(appid);

        // Valida a cor retornada
        if (backgroundColor == null || backgroundColor.trim().isEmpty()) {
            backgroundColor = "#1B576B87";
        } else {
            backgroundColor = backgroundColor.trim();
        }

        result[0] = backgroundColor;
    }

}
