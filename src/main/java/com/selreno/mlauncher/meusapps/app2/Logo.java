package com.selreno.mlauncher.meusapps.app2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppDatabase;

/**
 * Image view for the logo of app id 2. The URL comes from the database and is loaded through
 * Glide. R.drawable.fallbacklogo is shown when there is no URL or the load fails.
 */
public class Logo extends AppCompatImageView {
    private static final String TAG = "LogoImageView";
    /**
     * Fixed id of the row that supplies the image URL.
     */
    private int appid = 2;
    private String imageUrl;

    /**
     * Construtor padrão usando Context.
     * Seguirá para init() que delega a busca de imagem para uma thread de background.
     */
    public Logo(Context context) {
        super(context);
        init(context);
    }

    /**
     * Construtor que recebe AttributeSet (usado quando a View é inflada via XML).
     */
    public Logo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Construtor que recebe AttributeSet e defStyle.
     */
    public Logo(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * This runs on the UI thread, posted by loadImageUrl once the URL is read. A null or empty URL,
     * or any exception here, ends in the fallback.
     */
    private void SetaLogo(Context context) {
        try {
            // 2) Verifica se a URL não está vazia.
            if (imageUrl != null && !imageUrl.isEmpty()) {

                // 3) Obtém o RequestBuilder do Glide apontando para o endereço de imagem,
                //    usando o application context.
                RequestBuilder<Drawable> request =
                        Glide.with(context.getApplicationContext())
                                .load(imageUrl.trim());

                // 4) Dispara o carregamento assíncrono e configura o callback:
                //    - onResourceReady: quando conseguir baixar a imagem, seta como background.
                //    - onLoadFailed   : se falhar, seta a imagem de fallback.
                request.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The logo is set as the background, not as the image content, just like
                        // the fallback.
                        Logo.this.setBackground(resource);
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setFallbackDrawable();
                    }

                    @Override public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Não zera o background ao limpar o carregamento
                    }
                });

            } else {
                // Se não houver URL válida, exibe imagem de fallback imediatamente
                setFallbackDrawable();
            }

        } catch (Exception e) {
            setFallbackDrawable();
        }
    }

    /**
     * Método chamado pelos construtores.
     * Ele NÃO faz consulta direta ao banco na UI; em vez disso:
     *   1) Sem context, define o fallback imediatamente.
     *   2) Spawna uma Thread que chama AppDatabase.getInstance(context).appDao().getImg(appId).
     *   3) Com o imageUrl, executa a lógica do Glide na UI Thread.
     */
    private void init(@Nullable Context context) {
        if (context == null) {
            // Se não temos context, setamos o fallback imediatamente
            setFallbackDrawable();
            return;
        }

        // Spawna a Thread de background para buscar a URL no Room
        Thread dbThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 1) Obtém a instância do banco e chama o DAO para resolver a URL da imagem
                loadImageUrl(context);
            }
        });
        // init returns without waiting, so the logo appears only after both the query and the load
        // finish.
        dbThread.start();
    }

    /**
     * Este método roda na mesma Thread onde foi chamado.
     * Ele deve ser executado apenas em background (qualquer Thread que NÃO seja a UI).
     */
    private void loadImageUrl(Context context) {
        // 1) Faz a consulta no Room (bloqueante, mas aqui não estamos na UI Thread)
        String url = AppDatabase.getInstance(context)
                .appDao()
                .getImg(appid);

        // 2) Guarda o valor em um campo interno
        this.imageUrl = url;


        // 3) Com a URL (ou null), carrega a imagem ou o fallback na UI Thread
        ContextCompat.getMainExecutor(context).execute(() -> SetaLogo(context));
    }

    /**
     * Define o fallback padrão.
     */
    private void setFallbackDrawable() {
        Drawable fallback = ContextCompat.getDrawable(
                getContext(),
                R.drawable.fallbacklogo
        );
        // getDrawable may return null. In that case the current background is left unchanged.
        if (fallback != null) {
            setBackground(fallback);
        }

    }
}
