/*
 * Creates the threads for an executor by passing each Runnable to a MainActivity1 builder for id
 * 0, or to a MainActivityVeio builder for any other id.
 */
package com.selreno.mlauncher.activity;

import java.util.concurrent.ThreadFactory;

public final class ActivityThreadFactory implements ThreadFactory {
    public final int id;

    public ActivityThreadFactory(int id) {
        this.id = id;
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (this.id) {
            case 0:
                return MainActivity1.newBackgroundThread(r);
            default:
                return MainActivityVeio.newBackgroundThread(r);
        }
    }
}
