// Stand-in for Minecraft's Block: a block kind with its hardness, solidity and one state.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    static final List<Block> BY_ID = new ArrayList<>();
    public final String name;
    public final byte id;
    final float destroySpeed;
    final boolean solid;
    final boolean liquid;
    /**
     * Each block has only this one state here, while Minecraft's blocks can have many states from
     * their properties.
     */
    private final BlockState defaultState = new BlockState(this);

    Block(String name, float destroySpeed, boolean solid, boolean liquid) {
        this.name = name;
        this.id = (byte) BY_ID.size();
        this.destroySpeed = destroySpeed;
        this.solid = solid;
        this.liquid = liquid;
        BY_ID.add(this);
    }

    public static Block byId(byte id) { return BY_ID.get(id); }

    public BlockState defaultBlockState() { return defaultState; }

    public float defaultDestroyTime() { return destroySpeed; }
    public boolean isSolid() { return solid; }
    public boolean isLiquid() { return liquid; }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
