/*
 * Sends a view click to a handler on one of three activity classes, chosen by an id fixed at
 * construction. Id 0 expects a MainActivity1 and id 1 a MainActivityBoa. Any other id expects a
 * MainActivityVeio, and a mismatched activity throws ClassCastException on click.
 */
package com.selreno.mlauncher.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int id;
    public final AppCompatActivity activity;

    public ActivityClickListener(AppCompatActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                MainActivity1.invokeEsportesClick(
                        (MainActivity1) activity,
                        view);
                return;

            case 1:
                MainActivityBoa.invokeButtonClick(
                        (MainActivityBoa) activity,
                        view);
                return;

            default:
                MainActivityVeio.invokeButtonClick(
                        (MainActivityVeio) activity,
                        view);
        }
    }
}
