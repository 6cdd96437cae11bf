/*
 * Rewards a player for an elite kill in three steps: a random stack of the tier's dust, experience
 * scaled by tier and difficulty, and a translated chat summary that reports both. Values come from
 * fixed per-tier switches plus one shared Random.
 */
package net.valreren.elitemobs.loot;

import java.util.Locale;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.elitemobs.Compat;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteMobs;
import net.valreren.elitemobs.EliteTier;

public class EliteLootTable {
    private static final Random RANDOM = new Random();

    public static void grantLoot(ServerPlayer player, PathfinderMob mob, EliteTier tier, DifficultyLevel diffLevel) {
        // 1. Grant the tier's dust
        ItemStack dust = generateDustDrop(tier);
        // The amount is read before the stack is handed to Compat.give, so the message reports the
        // rolled count whatever giving does to the stack.
        int dustAmount = dust.getCount();
        Compat.give(player, dust);

        // 2. Calculate and grant XP (scaled by both tier and difficulty)
        int xpGrant = calculateXp(tier, diffLevel);
        player.giveExperiencePoints(xpGrant);

        // 3. Tell the player what they earned
        sendKillMessage(player, tier, diffLevel, xpGrant, dustAmount);
    }

    private static int calculateXp(EliteTier tier, DifficultyLevel diff) {
        // The switch has no default, so a new EliteTier constant will not compile until it gets a
        // base value here and a path in dustItemPath.
        int base = switch (tier) {
            case TOUGH -> 15;
            case ELITE -> 40;
            case CHAMPION -> 100;
            case BERSERKER -> 250;
            case INFERNAL -> 600;
        };
        // Each difficulty index adds another half of the base XP
        double multiplier = 1.0 + (diff.getIndex() * 0.5);
        // CHAMPION at difficulty index 2 gives 100 * 2.0 = 200. TOUGH at index 1 gives 15 * 1.5 =
        // 22.5, which the cast truncates to 22.
        return (int) (base * multiplier);
    }

    private static ItemStack generateDustDrop(EliteTier tier) {
        Item dustItem = EliteMobs.dust(tier.ordinal());
        // nextInt(3) yields 0 to 2, so non-infernal tiers drop 1 to 3 dust.
        int amount = tier.isInfernal() ? 8 : 1 + RANDOM.nextInt(3); // Infernal always drops 8
        return new ItemStack(dustItem, amount);
    }

    private static void sendKillMessage(ServerPlayer player, EliteTier tier, DifficultyLevel diff, int xp, int dustAmount) {
        Component tierName = tier.isInfernal()
                ? Component.translatable("elitemobs.kill.lucifer_title").withStyle(tier.getColor())
                : Component.translatable("elitemobs.tier." + tier.name().toLowerCase(Locale.ROOT)).withStyle(tier.getColor());
        Component dustName = Component.translatable("item.elitemobs." + dustItemPath(tier));
        // Translation arguments in order: tier name, difficulty, XP, dust amount, dust name.
        Component message = Component.translatable("elitemobs.kill.message", tierName, diff.getDisplayComponent(), xp, dustAmount, dustName);

        player.sendSystemMessage(message);
    }

    private static String dustItemPath(EliteTier tier) {
        return switch (tier) {
            // These paths are the same strings UpgradeTier.fromDustItemId accepts, so the dust
            // named here is the one an anvil upgrade recognises.
            case TOUGH -> "rough_dust";
            case ELITE -> "elite_dust";
            case CHAMPION -> "champion_dust";
            case BERSERKER -> "berserker_dust";
            case INFERNAL -> "lucifer_dust";
        };
    }
}
