// Stand-in for Blaze3D's InputConstants: keys by USB HID code and name, and which keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;

public final class InputConstants {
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
            // Only codes 4 to 29 get names, a to z; the real class uses GLFW key codes, where A is
            // 65, and names many more keys.
            if (value >= 4 && value <= 29) return String.valueOf((char) ('a' + value - 4));
            return "unknown";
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
