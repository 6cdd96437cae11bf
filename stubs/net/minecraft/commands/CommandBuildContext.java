// Stand-in for Minecraft's CommandBuildContext: the registry view commands are built with (the stand-in's commands need none).
package net.minecraft.commands;

public interface CommandBuildContext {
}
