package com.selreno.mlauncher.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The translucent panel shown behind the grid when it is expanded: a rounded, semi-transparent
 * dark background.
 */
public class GlassCardView1 extends FrameLayout {

    public GlassCardView1(Context context) {
        this(context, null);
    }

    public GlassCardView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // About 60% opaque black, corners of 16 dp.
        background.setColor(0x99000000);
        background.setCornerRadius(16f * getResources().getDisplayMetrics().density);
        setBackground(background);
    }
}
