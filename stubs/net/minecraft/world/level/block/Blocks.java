// Stand-in for Minecraft's Blocks: the blocks the mod and the stand-in worlds use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block("air", 0, false, false);
    public static final Block BEDROCK = new Block("bedrock", -1, true, false);
    public static final Block STONE = new Block("stone", 1.5f, true, false);
    public static final Block DIRT = new Block("dirt", 0.5f, true, false);
    public static final Block GRASS_BLOCK = new Block("grass_block", 0.6f, true, false);
    public static final Block NETHERRACK = new Block("netherrack", 0.4f, true, false);
    public static final Block END_STONE = new Block("end_stone", 3, true, false);
    public static final Block SOUL_SAND = new Block("soul_sand", 0.5f, true, false);
    public static final Block DRAGON_HEAD = new Block("dragon_head", 1, true, false);
    public static final Block DRAGON_WALL_HEAD = new Block("dragon_wall_head", 1, true, false);
    public static final Block FIRE = new Block("fire", 0, false, false);

    // Registered once all are made, so the registries' bootstrap (which loads Items) sees every block.
    static {
        for (Block b : Block.BY_ID) Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(b.name), b);
    }
}
