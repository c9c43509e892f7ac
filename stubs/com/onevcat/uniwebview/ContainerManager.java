// Stand-in for the UniWebView Unity plugin's ContainerManager (host side, not shipped with the SDK): keeps the host's web views by name.
package com.onevcat.uniwebview;

import java.util.HashMap;

public class ContainerManager {
    public static final Companion Companion = new Companion();

    private static ContainerManager instance = new ContainerManager();

    private final HashMap<String, UniWebViewContainer> containers = new HashMap<>();

    public ContainerManager() {
    }

    public UniWebViewContainer getUniWebViewContainer(String name) {
        return containers.get(name);
    }

    void addContainer(String name, UniWebViewContainer container) {
        containers.put(name, container);
    }

    public static final class Companion {
        public ContainerManager getInstance() {
            return instance;
        }
    }
}
