package assetloader;

import insets.WindowHost;

/**
 * Holds the path handler that serves the asset origin.
 */
public final class HostConfig {
    public final WindowHost handler;

    public HostConfig(WindowHost handler) {
        this.handler = handler;
    }
}
