package net.valreren.elitemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The load job: the stand-in loader starts the mod from fabric.mod.json. */
class LoadTest {

    @Test
    void loadsDustsInOrderAndAnswersTheMenuSync() {
        Host host = Host.start();
        // The full list is compared, so the order matters: rough first, lucifer last.
        List<String> ids = EliteMobs.DUSTS.stream()
                .map(d -> BuiltInRegistries.ITEM.getKey(d.get()).toString()).toList();
        assertEquals(List.of("elitemobs:rough_dust", "elitemobs:elite_dust", "elitemobs:champion_dust",
                "elitemobs:berserker_dust", "elitemobs:lucifer_dust"), ids);

        Minecraft.getInstance().player.connection.sendCommand("elitemenu");
        // 40 ticks for the sync to come back.
        host.tick(40);
        // The sync is hidden from chat; an unrequested one opens the circle menu.
        assertTrue(Host.lines().contains("[screen] open DifficultyMenuScreen"), Host.lines().toString());
        // No chat line at all: the sync reply never shows as chat.
        assertTrue(Host.lines().stream().noneMatch(l -> l.startsWith("[chat]")), Host.lines().toString());
    }
}
