package com.selreno.mlauncher.activity;

import core.ConfigLoader;

/**
 * Asks the panel which domain this launcher must use ({@code <panel>/domain}, plain text).
 */
public final class DomainChecker {

    /** The same thing as DomainListener (see MainActivity1.checkDomain). */
    public interface Callback extends listeners.DomainListener {
    }

    private DomainChecker() {
    }

    /**
     * Blocks on the network, so the caller runs it off the main thread. A failed request or a
     * blank answer calls nothing.
     */
    public static void check(Callback callback) {
        String domain;
        try {
            domain = ConfigLoader.get(ConfigLoader.panel + "/domain").trim();
        } catch (Throwable ignored) {
            return;
        }
        if (!domain.isEmpty()) {
            callback.onDomainCheck(domain);
        }
    }
}
