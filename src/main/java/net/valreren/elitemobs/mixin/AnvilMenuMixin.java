package net.valreren.elitemobs.mixin;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.valreren.elitemobs.upgrade.EquipmentUpgrader;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Anvil Upgrades: putting a dust on a weapon or armor piece upgrades it to the dust's
 *  tier; the cost scales with the tier being applied. Other combinations fall through
 *  to vanilla. */
@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {

    @Shadow @Final private DataSlot cost;
    @Shadow private int repairItemCountCost;

    /**
     * Runs before vanilla and cancels it only when an upgrade applies. Otherwise vanilla computes
     * the result as usual.
     */
    @Inject(method = "createResult", at = @At("HEAD"), cancellable = true)
    private void elitemobs$upgrade(CallbackInfo ci) {
        ItemCombinerMenuAccessor self = (ItemCombinerMenuAccessor) this;
        ItemStack left = self.elitemobs$input().getItem(0);
        ItemStack right = self.elitemobs$input().getItem(1);
        // Route through the shared resolver.
        EquipmentUpgrader.AnvilResult r = EquipmentUpgrader.anvil(left, right, self.elitemobs$player().level());
        if (r != null) {
            self.elitemobs$result().setItem(0, r.output());
            cost.set(r.cost());
            // This makes a completed upgrade consume exactly one dust from the right slot.
            repairItemCountCost = 1;
            ((AnvilMenu) (Object) this).broadcastChanges();
            ci.cancel();
        }
    }
}
