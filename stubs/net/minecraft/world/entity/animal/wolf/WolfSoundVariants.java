// Stand-in for Minecraft's WolfSoundVariants: the names of the wolf sound sets.
package net.minecraft.world.entity.animal.wolf;

public final class WolfSoundVariants {
    private WolfSoundVariants() {}

    public enum SoundSet {
        /**
         * Minecraft has more sound sets.
         */
        CLASSIC
    }
}
