// Stand-in for Minecraft's ServerBossEvent: a boss bar and the players who see it (what they are sent is printed as [bossbar] lines).
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import standin.Host;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    /** Like the game's update packet: sent to the viewers only when the progress changes. */
    @Override
    public void setProgress(float progress) {
        if (progress != this.progress && !players.isEmpty()) Host.out("[bossbar] " + name.getString() + " " + Math.round(progress * 100) + "%");
        super.setProgress(progress);
    }

    public void addPlayer(ServerPlayer p) {
        if (players.add(p)) Host.out("[bossbar] shown to " + p.getName().getString() + ": " + name.getString() + " " + Math.round(progress * 100) + "%");
    }

    public void removePlayer(ServerPlayer p) {
        if (players.remove(p)) Host.out("[bossbar] hidden from " + p.getName().getString() + ": " + name.getString());
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : Set.copyOf(players)) removePlayer(p);
    }

    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
}
