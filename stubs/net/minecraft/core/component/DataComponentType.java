// Stand-in for Minecraft's DataComponentType: the type of a piece of data an item stack carries.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    public static <T> Builder<T> builder() { return new Builder<>(); }

    public static final class Builder<T> {
        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
