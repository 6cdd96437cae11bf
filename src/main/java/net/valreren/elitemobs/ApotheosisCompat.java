package net.valreren.elitemobs;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Soft integration with Apotheosis. Every entry point is checked with
 * {@link #isApotheosisLoaded()} first (backed by {@code EliteMobs.modLoaded}),
 * so nothing here touches Apotheosis classes when the mod is absent.
 *
 * <p>When loaded, Infernal boss gear (a Netherite sword or Netherite armor piece)
 * is given an Apotheosis "Mythic" affix through its loot API
 * ({@code dev.shadowsoffire.apotheosis.loot.LootController} /
 * {@code LootRarity}), which is reached reflectively and bound lazily. Any
 * failure falls back to the plain item.</p>
 */
public final class ApotheosisCompat {
    public static final String APOTHEOSIS_MODID = "apotheosis";

    /** Cached for the process lifetime once first queried. */
    private static volatile Boolean loadedCache = null;
    /**
     * Set before binding starts, so a failed or partial bind is never retried for the life of the
     * process; later calls just see null handles.
     */
    private static volatile boolean attemptedInit = false;

    private static MethodHandle createLootItemHandle;
    private static Object mythicRarity; // dev.shadowsoffire.apotheosis.loot.LootRarity.MYTHIC

    private ApotheosisCompat() {}

    public static boolean isApotheosisLoaded() {
        // Read the volatile once into a local so the null check and the return use the same value.
        Boolean cached = loadedCache;
        if (cached != null) return cached;
        boolean loaded;
        try {
            loaded = EliteMobs.modLoaded.test(APOTHEOSIS_MODID);
        } catch (Throwable t) {
            loaded = false;
        }
        // Two threads may both compute this on first use; both store the same answer, so the race
        // is harmless.
        loadedCache = loaded;
        return loaded;
    }

    /** Returns a Mythic-affixed Netherite sword if Apotheosis is loaded and its
     *  loot API resolves, otherwise a plain (unaffixed) Netherite Sword. Never
     *  throws — a failed Apotheosis call falls back to the plain item so a
     *  reflection/API drift can't break boss spawning. */
    public static ItemStack createMythicNetheriteSword(ServerLevel level, Random random) {
        return applyMythicAffix(level, new ItemStack(Items.NETHERITE_SWORD), random);
    }

    /**
     * The caller picks the armor piece; if Apotheosis is absent or unbound, that same stack is
     * returned unchanged.
     */
    public static ItemStack createMythicNetheriteArmorPiece(ServerLevel level, ItemStack baseArmorPiece, Random random) {
        return applyMythicAffix(level, baseArmorPiece, random);
    }

    private static ItemStack applyMythicAffix(ServerLevel level, ItemStack stack, Random random) {
        // Checked before ensureInitialized so Class.forName on Apotheosis types is never attempted
        // when the mod is absent.
        if (!isApotheosisLoaded()) return stack;
        ensureInitialized();
        // Both must be bound; a null from either means init failed or the API shape differed, so
        // plain gear is used.
        if (createLootItemHandle == null || mythicRarity == null) return stack;

        try {
            // LootController.createLootItem is bound as (ItemStack, LootRarity, RandomSource).
            Object randomSource = level.getRandom();
            Object result = createLootItemHandle.invoke(stack, mythicRarity, randomSource);
            // Anything other than an ItemStack, including null, falls back to the input stack.
            return result instanceof ItemStack out ? out : stack;
        } catch (Throwable t) {
            EliteMobs.LOGGER.warn("[EliteMobs] Apotheosis affix generation failed, falling back to plain gear: {}", t.toString());
            return stack;
        }
    }

    /**
     * Synchronized so only one thread binds the handle; the volatile flag then lets later calls
     * return early.
     */
    private static synchronized void ensureInitialized() {
        if (attemptedInit) return;
        attemptedInit = true;
        try {
            Class<?> lootControllerClass = Class.forName("dev.shadowsoffire.apotheosis.loot.LootController");
            Class<?> lootRarityClass = Class.forName("dev.shadowsoffire.apotheosis.loot.LootRarity");
            Class<?> randomSourceClass = Class.forName("net.minecraft.util.RandomSource");

            mythicRarity = resolveRarity(lootRarityClass, "MYTHIC");

            Method method = findMethod(lootControllerClass,
                    "createLootItem",
                    ItemStack.class,
                    lootRarityClass,
                    randomSourceClass);
            // A missing method or rarity is not an exception here, so it is handled apart from the
            // catch below.
            if (method == null || mythicRarity == null) {
                // API drift: leave the handle null so applyMythicAffix falls back.
                return;
            }
            method.setAccessible(true);
            createLootItemHandle = MethodHandles.lookup().unreflect(method);
        } catch (Throwable t) {
            // If Apotheosis is present but its loot API doesn't match, degrade
            // gracefully to plain gear rather than crash boss spawning.
            EliteMobs.LOGGER.warn("[EliteMobs] Detected Apotheosis but could not bind its loot API; "
                    + "Infernal boss loot will use plain Netherite gear instead. Cause: {}", t.toString());
            // Clears any half-set state, for example a rarity resolved before the method lookup
            // threw.
            createLootItemHandle = null;
            mythicRarity = null;
        }
    }

    /** Resolves an Apotheosis LootRarity by name, tolerant of both a static
     *  field access pattern and a static name-based lookup method. */
    private static Object resolveRarity(Class<?> lootRarityClass, String name) throws Exception {
        // 1) enum constant / static field access: LootRarity.MYTHIC
        try {
            // getField only sees public fields, including those inherited; a non-public MYTHIC
            // falls through to the lookup methods.
            Field field = lootRarityClass.getField(name);
            Object value = field.get(null);
            if (value != null) return value;
        } catch (NoSuchFieldException ignored) {
        }

        // 2) static name-based lookup method (e.g. LootRarity.byName / fromName)
        for (String methodName : new String[]{"byName", "valueOf", "fromName"}) {
            try {
                Method m = lootRarityClass.getMethod(methodName, String.class);
                m.setAccessible(true);
                // The lookup methods are passed the lower-cased name, so "MYTHIC" becomes
                // "mythic"; valueOf on a plain enum would want upper case and simply fails here.
                Object value = m.invoke(null, name.toLowerCase());
                if (value != null) return value;
            } catch (NoSuchMethodException ignored) {
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> owner, String name, Class<?>... paramTypes) {
        try {
            return owner.getMethod(name, paramTypes);
        } catch (NoSuchMethodException ignored) {
        }
        for (Method candidate : owner.getMethods()) {
            // Fallback matches on name and argument count only, so a same-arity overload with
            // other parameter types can be chosen; the invoke catch covers a wrong pick.
            if (candidate.getName().equals(name) && candidate.getParameterCount() == paramTypes.length) {
                return candidate;
            }
        }
        return null;
    }
}
