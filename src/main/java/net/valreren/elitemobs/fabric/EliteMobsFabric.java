/*
 * Server-side wiring for the Fabric loader. After the shared EliteMobs.init runs, it installs the
 * mod-loaded check, registers one plain item per dust name, and hooks commands, end-of-level
 * ticks, entity damage and block use into the shared EliteMobs handlers. Each hook only forwards
 * to EliteMobs, so game logic lives there and this class decides which events reach it.
 */
package net.valreren.elitemobs.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.EliteMobs;

public final class EliteMobsFabric implements ModInitializer {

    @Override
    public void onInitialize() {

        EliteMobs.init();
        EliteMobs.modLoaded = id -> FabricLoader.getInstance().isModLoaded(id);
        // Items go under the elitemobs namespace and their suppliers are appended to DUSTS in
        // DUST_NAMES order, so a position in DUST_NAMES matches the same position in DUSTS.
        for (String name : EliteMobs.DUST_NAMES) {
            Identifier id = Compat.id("elitemobs", name);
            Item item = new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
            Registry.register(BuiltInRegistries.ITEM, id, item);
            EliteMobs.DUSTS.add(() -> item);
        }

        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> EliteMobs.registerCommands(dispatcher));

        ServerTickEvents.END_LEVEL_TICK.register(EliteMobs::onLevelTick);

        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            EliteMobs.onDamage(entity, source, amount);
            // never cancels the damage
            return true;
        });

        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Only server-side clicks by a server player holding a dragon head queue checks. Both
            // the clicked block and its neighbour on the clicked face are queued; the neighbour is
            // the cell a placed block would occupy.
            if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp
                    && player.getItemInHand(hand).is(Items.DRAGON_HEAD)) {
                EliteMobs.queueAltarCheck(sl, hit.getBlockPos(), sp);
                EliteMobs.queueAltarCheck(sl, hit.getBlockPos().relative(hit.getDirection()), sp);
            }
            // PASS lets the remaining callbacks and vanilla handling run, so the interaction
            // proceeds as usual.
            return InteractionResult.PASS;
        });
    }
}
