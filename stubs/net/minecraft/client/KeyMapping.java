// Stand-in for Minecraft's KeyMapping: a key binding that counts the presses of its key.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final InputConstants.Key key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        // Ignores name and category and does not join ALL, unlike Minecraft, which registers each
        // mapping under its name.
        this.key = type.getOrCreate(keyCode);
    }

    public static void click(int keyCode) {
        for (KeyMapping k : ALL) {
            if (k.key.getValue() == keyCode) k.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public String saveString() {
        return key.getName();
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
