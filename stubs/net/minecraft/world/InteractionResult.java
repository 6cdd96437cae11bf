// Stand-in for Minecraft's InteractionResult: the outcome of a use (the callbacks compare against PASS).
package net.minecraft.world;

public enum InteractionResult { PASS }
