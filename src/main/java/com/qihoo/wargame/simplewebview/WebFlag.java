/*
 * Immutable holder of a single enabled flag. Factory keeps no state, and its create method just
 * constructs a new instance; FACTORY is one shared Factory.
 */
package com.qihoo.wargame.simplewebview;

import org.jetbrains.annotations.NotNull;

public final class WebFlag {
    @NotNull
    public static final Factory FACTORY = new Factory();
    public final boolean enabled;

    public WebFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public static final class Factory {
        public Factory() {}

        @NotNull
        public final WebFlag create(boolean enabled) {
            return new WebFlag(enabled);
        }
    }
}
