package net.valreren.elitemobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

/**
 * Night hunts: each night every player gets up to their circle's {@code getBossesPerNight()} elites,
 * spread over the night; the first one is announced by a howl. Counts start again the next night.
 */
public final class NightEliteSpawner {
    private NightEliteSpawner() {}

    /** About the length of a night in ticks, over which a circle's elites are spread. */
    private static final long NIGHT_TICKS = 10000L;
    /** Per player: {elites spawned tonight, game time of the next one}. */
    private static final Map<UUID, long[]> TONIGHT = new HashMap<>();

    /** Called every 5 ticks for each level. */
    public static void tick(ServerLevel level) {
        boolean night = Compat.isNight(level);
        long now = level.getGameTime();
        for (ServerPlayer player : level.players()) {
            // Daylight ends the night's count, so the next night starts again from zero.
            if (!night) {
                TONIGHT.remove(player.getUUID());
                continue;
            }
            int bosses = PlayerProgressionData.get(player).getActiveLevel().getBossesPerNight();
            // A new entry's next time is now, so the first elite can come on the first night pass.
            long[] n = TONIGHT.computeIfAbsent(player.getUUID(), k -> new long[]{0, now});
            // Limbo's 0 makes the first test always true, so Limbo never spawns; past this check
            // bosses is at least 1, so dividing the night by it cannot divide by zero.
            if (n[0] >= bosses || now < n[1] || !player.isAlive() || player.isSpectator()) continue;
            // A failed spawn (no safe spot) is simply tried again on a later pass.
            if (EliteMobManager.spawnEliteNear(player)) {
                // The howl marks only the night's first elite.
                if (n[0] == 0) {
                    level.playSound(null, player.blockPosition(), Compat.howl(), SoundSource.HOSTILE, 1.0f, 0.8f);
                }
                n[0]++;
                // Four elites a night come about 2500 ticks apart.
                n[1] = now + NIGHT_TICKS / bosses;
            }
        }
    }
}
