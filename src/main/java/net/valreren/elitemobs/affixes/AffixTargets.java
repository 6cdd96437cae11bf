package net.valreren.elitemobs.affixes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared helpers for finding and landing on a valid player target. */
public final class AffixTargets {
    private AffixTargets() {}

    /** Nearest living, non-creative, non-spectator player within range; {@code mustSee}
     *  additionally requires line of sight from the mob. */
    public static Player nearest(ServerLevel level, PathfinderMob mob, double range, boolean mustSee) {
        // The true argument makes the lookup skip creative and spectator players; the checks below
        // repeat that rule.
        Player p = level.getNearestPlayer(mob.getX(), mob.getY(), mob.getZ(), range, true);
        if (p == null || !p.isAlive() || p.isCreative() || p.isSpectator()) return null;
        if (mustSee && !mob.hasLineOfSight(p)) return null;
        return p;
    }

    /** A free, liquid-free spot with ground below near {@code dest}, or null. */
    public static Vec3 landing(ServerLevel level, PathfinderMob mob, Vec3 dest) {
        // Heights are tried nearest first: same level, up 1, down 1, up 2, down 2.
        for (int dy : new int[]{0, 1, -1, 2, -2}) {
            // Flooring puts the box on a whole block height, so a half-block offset must not
            // already be in dest.
            double y = Math.floor(dest.y) + dy;
            AABB box = mob.getBoundingBox().move(dest.x - mob.getX(), y - mob.getY(), dest.z - mob.getZ());
            if (level.noCollision(mob, box) && !level.containsAnyLiquid(box)
                && !level.noCollision(mob, box.move(0, -0.5, 0))) {
                return new Vec3(dest.x, y, dest.z);
            }
        }
        return null;
    }
}
