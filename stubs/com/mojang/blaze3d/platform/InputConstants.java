// Stand-in for Blaze3D's InputConstants: keys by USB HID code and name, and which keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private static final Map<Integer, String> NAMED = Map.ofEntries(Map.entry(40, "enter"), Map.entry(41, "escape"),
            Map.entry(42, "backspace"), Map.entry(43, "tab"), Map.entry(44, "space"), Map.entry(79, "right"),
            Map.entry(80, "left"), Map.entry(81, "down"), Map.entry(82, "up"), Map.entry(224, "left.control"),
            Map.entry(225, "left.shift"), Map.entry(226, "left.alt"), Map.entry(228, "right.control"));
    private static final Set<Integer> DOWN = new HashSet<>();

    private InputConstants() {}

    public enum Type {
        KEYBOARD;

        public Key getOrCreate(int code) {
            return new Key(code);
        }
    }

    public static final class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return "key.keyboard." + shortName();
        }

        public Component getDisplayName() {
            return Component.literal(shortName().toUpperCase(Locale.ROOT));
        }

        private String shortName() {
            if (value >= 4 && value <= 29) return String.valueOf((char) ('a' + value - 4));
            if (value >= 30 && value <= 39) return String.valueOf((value - 29) % 10);
            if (value >= 58 && value <= 69) return "f" + (value - 57);
            return NAMED.getOrDefault(value, "unknown");
        }
    }

    public static Key getKey(String name) {
        for (int code = 0; code < 256; code++) {
            Key key = new Key(code);
            if (key.getName().equals(name)) return key;
        }
        return new Key(-1);
    }

    public static boolean isKeyDown(int key) {
        return DOWN.contains(key);
    }

    public static void press(int key) {
        DOWN.add(key);
    }

    /** Lets every key go up; true if any was down. */
    public static boolean releaseAll() {
        boolean any = !DOWN.isEmpty();
        DOWN.clear();
        return any;
    }
}
