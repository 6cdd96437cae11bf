// Stand-in for Minecraft's KeyEvent: the key (USB HID code) that went down.
package net.minecraft.client.input;

public record KeyEvent(int key) {}
