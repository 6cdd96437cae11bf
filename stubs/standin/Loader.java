// Stand-in for Fabric Loader's mod discovery: reads each fabric.mod.json on the classpath and runs its entrypoints.
package standin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Loader {
    private static final List<JsonObject> MODS = read();

    private Loader() {}

    private static List<JsonObject> read() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return mods;
    }

    public static boolean isLoaded(String id) {
        // Fabric Loader also counts built-ins such as minecraft; only the found files count here.
        for (JsonObject mod : MODS) if (mod.get("id").getAsString().equals(id)) return true;
        return false;
    }

    public static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : MODS) {
            if (mod.has("mixins")) for (JsonElement e : mod.getAsJsonArray("mixins")) configs.add(e.getAsString());
        }
        return configs;
    }

    /** Instantiates the classes named under entrypoints.KEY ("main" or "client"), in file order. */
    public static List<Object> entrypoints(String key) {
        List<Object> out = new ArrayList<>();
        for (JsonObject mod : MODS) {
            JsonObject entries = mod.getAsJsonObject("entrypoints");
            if (entries == null || !entries.has(key)) continue;
            for (JsonElement e : entries.getAsJsonArray(key)) {
                try {
                    // Entries must be plain class names; Fabric also takes Class::member
                    // references and adapter objects.
                    out.add(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("entrypoint " + e.getAsString(), ex);
                }
            }
        }
        return out;
    }
}
