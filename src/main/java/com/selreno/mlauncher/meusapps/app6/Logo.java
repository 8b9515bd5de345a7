package com.selreno.mlauncher.meusapps.app6;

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
 * Image for app slot 6. The URL is read from img_app of that row.
 */
public class Logo extends AppCompatImageView {

    private static final String TAG = "LogoImageView";
    private String imageUrl;

    private int appid = 6;

    public Logo(Context context) {
        super(context);
        init(context);
    }

    public Logo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Logo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@Nullable Context context) {
        // setFallbackDrawable uses getContext() from the view, not the context passed in.
        if (context == null) {
            setFallbackDrawable();
            return;
        }

        // Busca a URL da imagem fora da thread principal
        Thread thread = new Thread(() -> initLogo(context));
        thread.start();

    }

    private void SetaLogo(Context context) {
        try {
            if (imageUrl != null && !imageUrl.isEmpty()) {

                // The application context ties the request to the app's lifecycle instead of an
                // activity's.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context.getApplicationContext())
                        .load(imageUrl.trim());

                requestBuilder.into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setFallbackDrawable();
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The image is set as the background, the same as the fallback icon.
                        setBackground(resource);
                    }

                    // Nothing is cleared here, so the last background stays when the request is
                    // released.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                });
            } else {
                setFallbackDrawable();
            }
        } catch (Exception e) {
            // An error while building the request also shows the not-found icon.
            setFallbackDrawable();
        }
    }

    private void initLogo(Context context) {
        // Null when no row matches or img_app is NULL.
        imageUrl = AppDatabase.getInstance(context).appDao().getImg(appid);
        // The request and the fallback touch the view, so they run on the UI thread.
        ContextCompat.getMainExecutor(context).execute(() -> SetaLogo(context));
    }

    private void setFallbackDrawable() {
        Drawable fallback = ContextCompat.getDrawable(getContext(), R.drawable.icon_appnotfound);
        if (fallback != null) {
            setBackground(fallback);
        }
    }
}
