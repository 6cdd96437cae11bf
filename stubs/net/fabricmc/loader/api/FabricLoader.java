// Stand-in for Fabric Loader's FabricLoader: which mods are loaded (those on the classpath, and any id in -Dstandin.mods).
package net.fabricmc.loader.api;

import java.util.Arrays;

import standin.Loader;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return Loader.isLoaded(id) || Arrays.asList(System.getProperty("standin.mods", "").split(",")).contains(id);
    }
}
