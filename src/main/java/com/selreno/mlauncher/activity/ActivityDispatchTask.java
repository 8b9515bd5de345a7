package com.selreno.mlauncher.activity;

/**
 * ActivityDispatchTask dispatches tasks to be run on activities.
 */
public final class ActivityDispatchTask implements Runnable {
    public final int id;
    public final Object target;

    /**
     * Construct ActivityDispatchTask.
     *
     * @param target the object which to perform action on
     * @param id the case index
     */
    public ActivityDispatchTask(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        // The id picks the callback, and target must have the type cast in that case or run()
        // throws ClassCastException. Every id other than 0-2 runs the Splash case.
        switch (id) {
            case 0:
                ActivationApkCallback.invokeCallback((ActivationApkCallback) target);
                return;

            case 1:
                ActivationLogoCallback.invokeCallback((ActivationLogoCallback) target);
                return;

            case 2:
                LojaActivity.invokeDelayedTask((LojaActivity) target);
                return;

            default:
                Splash.runSalvarClienteSetup((Splash) target);
                return;
        }
    }
}
