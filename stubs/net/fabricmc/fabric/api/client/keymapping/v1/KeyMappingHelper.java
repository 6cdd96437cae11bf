// Stand-in for Fabric API's KeyMappingHelper: makes a mod's key binding live in the client.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping key) {
        KeyMapping.ALL.add(key);
        return key;
    }
}
