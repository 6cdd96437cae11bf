// Stand-in for Minecraft's Style: how a piece of text looks; the stand-in prints and draws text plain, so a style holds nothing.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style();

    public Style withItalic(Boolean italic) { return this; }

    public Style applyFormat(ChatFormatting format) { return this; }
}
