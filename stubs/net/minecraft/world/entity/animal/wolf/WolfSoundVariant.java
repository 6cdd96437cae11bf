// Stand-in for Minecraft's WolfSoundVariant: the sounds of one wolf sound set.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record WolfSoundVariant(WolfSoundSet adultSounds) {
    public record WolfSoundSet(Holder<SoundEvent> growlSound) {
    }
}
