// Stand-in for Minecraft's ComponentContents: what a component says itself, before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text, translated where it is a translation. */
    String text();
}
