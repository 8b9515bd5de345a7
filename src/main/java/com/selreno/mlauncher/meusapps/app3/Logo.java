/*
 * An image view that shows the logo for app row 3 as its background. While it is built, a new
 * thread reads the image URL from AppDatabase, stores it in imageUrl and posts SetaLogo to the
 * main thread. SetaLogo has Glide load that URL into the background. A null context, a null or
 * empty URL, a failed load or a thrown exception all end in the fallbacklogo drawable.
 */
package com.selreno.mlauncher.meusapps.app3;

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

public class Logo extends AppCompatImageView {
    private static final String TAG = "LogoImageView";
    /**
     * Written on the database thread, then read in SetaLogo after the main-thread post.
     */
    private String imageUrl;
    /**
     * Row whose image URL is queried.
     */
    private int appid = 3;


    public Logo(Context context) {
        super(context);
        init(context);
    }


    public Logo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public Logo(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Posted to the UI thread by the database thread. A null or empty URL, or any exception, shows
     * the fallback.
     */
    private void SetaLogo(Context context) {
        try {

            if (imageUrl != null && !imageUrl.isEmpty()) {


                // Glide is tied to the application context, and surrounding spaces are trimmed
                // from the URL.
                RequestBuilder<Drawable> request =
                        Glide.with(context.getApplicationContext())
                                .load(imageUrl.trim());


                // A CustomTarget routes the loaded drawable to setBackground rather than the image
                // content.
                request.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Logo.this.setBackground(resource);
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setFallbackDrawable();
                    }

                    // Left empty so the shown logo stays when Glide clears the request.
                    @Override public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });




            } else {

                setFallbackDrawable();
            }

        } catch (Exception e) {
            setFallbackDrawable();
        }
    }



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

                loadImageUrl(context);

            }
        });
        dbThread.start();
    }


    /**
     * Runs on dbThread: the Room query blocks, so it must not run on the main thread.
     */
    private void loadImageUrl(Context context) {

        String url = AppDatabase.getInstance(context)
                .appDao()
                .getImg(appid);


        this.imageUrl = url;



        // The main executor moves SetaLogo onto the UI thread, where view and Glide calls are
        // made.
        ContextCompat.getMainExecutor(context).execute(() -> SetaLogo(context));
    }


    private void setFallbackDrawable() {

        Drawable fallback = ContextCompat.getDrawable(
                getContext(),
                R.drawable.fallbacklogo
        );
        // The background changes only when the resource resolves to a drawable.
        if (fallback != null) {
            setBackground(fallback);
        }

    }
}
