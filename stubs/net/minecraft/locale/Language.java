// Stand-in for Minecraft's Language: en_us translations from the classpath, vanilla names derived from registry ids.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Language {
    private static final Map<String, ResourceKey<? extends Registry<?>>> VANILLA = Map.of(
            "entity", Registries.ENTITY_TYPE, "item", Registries.ITEM, "block", Registries.BLOCK,
            "enchantment", Registries.ENCHANTMENT, "effect", Registries.MOB_EFFECT);
    private static Language instance;

    private final Map<String, String> table = new HashMap<>();

    private Language() {
        try {
            // Only the en_us tables at this asset path are read, and a later file overrides a key
            // from an earlier one; the game loads its own default English table instead.
            Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/elitemobs/lang/en_us.json");
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> m = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                    if (m != null) table.putAll(m);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) {
        String s = table.get(key);
        // Vanilla names are not read from a language file but built from the registry id as
        // title-cased words, so they can differ from the game's English names.
        if (s == null) s = vanilla(key);
        return s != null ? s : fallback;
    }

    /** "entity.minecraft.zombie_villager" gives "Zombie Villager" when that id is registered. */
    private static String vanilla(String key) {
        String[] p = key.split("\\.");
        if (p.length != 3 || !VANILLA.containsKey(p[0])) return null;
        if (!RegistryAccess.BUILTIN.lookupOrThrow(VANILLA.get(p[0])).containsKey(Identifier.fromNamespaceAndPath(p[1], p[2]))) return null;
        StringBuilder sb = new StringBuilder();
        for (String w : p[2].split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return sb.toString();
    }
}
