/*
 * Runs a scripted end-to-end check inside a live overworld. tick is called once per world tick and
 * advances a private stage counter. At stages 60, 120, 200, 260 and 300 it spawns elites, makes
 * them fight, exercises the anvil, drives Lucifer through his thresholds, counts his summons and
 * kills the lot. Everything the test creates goes into spawned so later stages can reach it, and
 * ox/oz, fixed at stage 60, anchor all later placements. The summary comes from the ok/fail
 * tallies, and stage is then set to -1 so nothing runs again.
 */
package net.valreren.elitemobs;

import java.util.ArrayList;
import java.util.List;

import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixRegistry;

/**
 * In-game self-test, active only when the JVM property
 * elitemobs.selftest=true is set. It runs in the overworld at staggered ticks:
 * spawning one elite of each tier and one per affix near the spawn point,
 * simulating combat both ways, testing the anvil, summoning Lucifer to step
 * him through his phase thresholds, and killing everything. Results are logged
 * as `[EliteMobs selftest] OK …` / `FAIL …`; the final summary is
 * `[EliteMobs selftest] SELFTEST DONE ok=… fail=…`.
 */
final class SelfTest {

    /**
     * Read once when the class loads, so the property has to be set at JVM start.
     */
    private static final boolean ON = "true".equals(System.getProperty("elitemobs.selftest"));
    /**
     * Counts overworld ticks since start; -1 means finished.
     */
    private static int stage;
    private static int ok;
    private static int fail;
    private static final List<Object> spawned = new ArrayList<>();
    /**
     * Set by luciferPhases; it stays null when no INFERNAL entity was found.
     */
    private static Object lucifer;
    private static int ox;
    private static int oz;

    private SelfTest() {
    }

    static void tick(Object world) {
        // Other dimensions neither advance the stage nor run checks, so the stages count overworld
        // ticks only.
        if (!ON || stage < 0 || !"overworld".equals(Mc.I.dim(world))) {
            return;
        }
        stage++;
        try {
            if (stage == 60) {
                int[] sp = Mc.I.spawnPos(world);
                ox = sp[0];
                oz = sp[2];
                spawnAll(world);
                // Expects the bottom layer of the spawn column to be unbreakable and the block two
                // below the top not to be.
                check("unbreakable",
                        Mc.I.unbreakable(world, ox, Mc.I.minY(world), oz)
                                && !Mc.I.unbreakable(world, ox, Mc.I.maxY(world) - 2, oz), "");
                check("not peaceful", !Mc.I.peaceful(world), "");
            } else if (stage == 120) {
                fight(world);
                anvil();
            } else if (stage == 200) {
                luciferPhases(world);
            } else if (stage == 260) {
                // Lucifer summoned 7 living Berserkers by reaching the 75/50/25 thresholds.
                int berserkers = 0;
                // Without a Lucifer the count stays 0 and the check fails.
                if (lucifer != null) {
                    double lx = Mc.I.x(lucifer);
                    double ly = Mc.I.y(lucifer);
                    double lz = Mc.I.z(lucifer);
                    for (Object e : Mc.I.living(world, lx - 40, ly - 40, lz - 40,
                            lx + 40, ly + 40, lz + 40)) {
                        // Berserkers the test spawned itself are already in spawned and are not
                        // Lucifer's summons.
                        if (EliteMobManager.getTier(Mc.I.uuid(e)) == EliteTier.BERSERKER && !spawned.contains(e)) {
                            berserkers++;
                            // Adding the summons to spawned puts them under the kill loop below
                            // and the alive count at stage 300.
                            spawned.add(e);
                        }
                    }
                }
                // Seven matches the 1 + 1 + 5 summons of the three phases; extra berserkers in
                // range still pass.
                check("lucifer phases", berserkers >= 7, "berserkers=" + berserkers);
                // Kill everything the test spawned.
                for (Object e : spawned) {
                    if (Mc.I.alive(e)) {
                        Mc.I.hurt(e, "explosion", null, 999999.0F);
                    }
                }
            } else if (stage == 300) {
                // This runs 40 ticks after the kill, and countAlive is evaluated twice, once for
                // the result and once for the detail.
                check("elites killed", countAlive() == 0, "alive=" + countAlive());
                log("SELFTEST DONE ok=" + ok + " fail=" + fail);
                stage = -1;
            }
        } catch (Throwable t) {
            // A throw in any stage counts as one failure and logs the throwable with its top two
            // stack frames. Before stage 300 the counter keeps running, so later stages still
            // execute. At 300 the summary is logged here because the normal path did not reach it.
            fail++;
            StackTraceElement[] st = t.getStackTrace();
            log("FAIL stage " + stage + ": " + t
                    + (st.length > 0 ? " at " + st[0] : "")
                    + (st.length > 1 ? " / " + st[1] : ""));
            if (stage >= 300) {
                log("SELFTEST DONE ok=" + ok + " fail=" + fail);
                stage = -1;
            }
        }
    }

    private static void log(String s) {
        Mc.I.info("[EliteMobs selftest] " + s);
    }

    private static void check(String what, boolean good, String detail) {
        if (good) {
            ok++;
            log("OK " + what + " " + detail);
        } else {
            fail++;
            log("FAIL " + what + " " + detail);
        }
    }

    private static int surface(Object world, int x, int z) {
        // Scans down from the lower of maxY - 2 and 200 to minY + 2 for a solid block with two air
        // blocks above it. It returns the first air y it finds, or 100 when no height in the
        // column matches.
        for (int y = Math.min(Mc.I.maxY(world) - 2, 200); y > Mc.I.minY(world) + 1; y--) {
            if (Mc.I.solid(world, x, y - 1, z) && Mc.I.air(world, x, y, z) && Mc.I.air(world, x, y + 1, z)) {
                return y;
            }
        }
        return 100;
    }

    private static int countAlive() {
        int n = 0;
        for (Object e : spawned) {
            n += Mc.I.alive(e) ? 1 : 0;
        }
        return n;
    }

    private static void spawnAll(Object world) {
        // The surface is measured once, at (ox + 8, oz + 8), and that y is reused for every spawn,
        // including spots several blocks away.
        int y = surface(world, ox + 8, oz + 8);
        log("surface at " + (ox + 8) + " " + y + " " + (oz + 8)
                + ", dimension " + Mc.I.dim(world)
                + ", mobs " + EliteSpawner.available(world, "overworld"));
        EliteTier[] tiers = {EliteTier.TOUGH, EliteTier.ELITE, EliteTier.CHAMPION, EliteTier.BERSERKER};
        int i = 0;
        for (EliteTier t : tiers) {
            // A spawn can fail; retry a few times at the same spot.
            Object mob = null;
            // There are up to six attempts: the first non-null mob is checked and ends the loop,
            // and six nulls produce one failing check.
            for (int tries = 0; tries < 6; tries++) {
                mob = spawn(world, ox + 4 + i * 3, y, oz + 4, t, DifficultyLevel.FRAUD);
                if (mob != null) {
                    String name = Mc.I.customName(mob) == null ? "-" : Mc.I.customName(mob).text;
                    // Passes only when max health is above 20, the elite tag is present and the
                    // requested tier is recorded for the mob's uuid.
                    check("spawn " + t, Mc.I.maxHealth(mob) > 20.0F
                                    && Mc.I.tags(mob).contains("elitemobs.elite")
                                    && EliteMobManager.getTier(Mc.I.uuid(mob)) == t,
                            Mc.I.typeName(mob) + " hp=" + Mc.I.health(mob) + "/" + Mc.I.maxHealth(mob)
                                    + " name=" + name);
                    break;
                }
            }
            if (mob == null) {
                check("spawn " + t, false, "no mob");
            }
            i++;
        }
        // One ELITE per affix, with that affix forced.
        for (Affix a : AffixRegistry.all()) {
            // forcedAffix is a static on EliteSpawner, so it is cleared in finally even when the
            // spawn throws, which keeps later spawns unforced.
            EliteSpawner.forcedAffix = a;
            try {
                // i continues from 4, laying affix mobs out in rows of eight, 3 blocks apart. i =
                // 4 sits at ox + 16, oz + 10, and i = 8 wraps to ox + 4, oz + 13.
                Object mob = spawn(world, ox + 4 + (i % 8) * 3, y, oz + 10 + (i / 8) * 3,
                        EliteTier.ELITE, DifficultyLevel.GREED);
                check("affix " + a.id(), mob != null
                                && EliteMobManager.affixState(Mc.I.uuid(mob)) != null,
                        mob == null ? "no mob" : Mc.I.typeName(mob));
            } finally {
                EliteSpawner.forcedAffix = null;
            }
            i++;
        }
    }

    /** Spawns one elite and tracks down whatever was actually created nearby. */
    private static Object spawn(Object world, int x, int y, int z, EliteTier t, DifficultyLevel d) {
        // Returns the newest of the entities first found in the x-1..x+2, y-2..y+3, z-1..z+2 box.
        // It returns null when spawnEliteAt reports failure or nothing new is found.
        int before = spawned.size();
        if (!EliteMobManager.spawnEliteAt(world, x, y, z, t, d, null)) {
            return null;
        }
        for (Object e : Mc.I.living(world, x - 1, y - 2, z - 1, x + 2, y + 3, z + 2)) {
            if (Mc.I.isMob(e) && EliteMobManager.isTrackedElite(Mc.I.uuid(e)) && !spawned.contains(e)) {
                spawned.add(e);
            }
        }
        return spawned.size() > before ? spawned.get(spawned.size() - 1) : null;
    }

    /** Neighbouring elites hit each other both ways, then all drop to 40% health. */
    private static void fight(Object world) {
        int hits = 0;
        // Pairs each entity with the next one in spawn order, so n entities give n - 1 pairs and
        // up to 2(n - 1) calls, with the roles swapped between the two calls of a pair.
        for (int i = 0; i + 1 < spawned.size(); i++) {
            Object a = spawned.get(i);
            Object b = spawned.get(i + 1);
            if (Mc.I.alive(a) && Mc.I.alive(b)) {
                EliteMobs.onDamage(b, a, 4.0F);
                EliteMobs.onDamage(a, b, 4.0F);
                hits += 2;
            }
        }
        check("affix hits", hits > 0, "hits=" + hits);
        for (Object e : spawned) {
            if (Mc.I.alive(e)) {
                Mc.I.setHealth(e, Mc.I.maxHealth(e) * 0.4F);
            }
        }
    }

    /** Anvil upgrades, including a refusal to downgrade. */
    private static void anvil() {
        Object sword = Mc.I.stack("diamond_sword", 1);
        Object chest = Mc.I.stack("iron_chestplate", 1);
        // As these checks read it, element 0 of the returned array is the resulting item and
        // element 1 the cost, while null means refused.
        Object[] r = EliteMobs.anvil(sword, Mc.I.stack(EliteMobs.dustId(2), 1));
        check("anvil weapon", r != null
                        && "CHAMPION".equals(Mc.I.tagString(r[0], "elitemobs_upgrade")),
                r == null ? "null" : Mc.I.hoverName(r[0]) + " cost=" + r[1]);
        Object[] r2 = EliteMobs.anvil(chest, Mc.I.stack(EliteMobs.dustId(3), 1));
        check("anvil armor", r2 != null
                        && "BERSERKER".equals(Mc.I.tagString(r2[0], "elitemobs_upgrade")),
                r2 == null ? "null" : Mc.I.hoverName(r2[0]));
        // Downgrading to a lower tier must be refused.
        check("anvil refuses a lower dust",
                r2 == null || EliteMobs.anvil(r2[0], Mc.I.stack(EliteMobs.dustId(0), 1)) == null, "");
    }

    /** Spawns Lucifer 40 blocks off the spawn point and drops him to 20% health so the phase thresholds trigger. */
    private static void luciferPhases(Object world) {
        // Lucifer is placed 40 blocks off on both x and z, away from the grid of test elites near
        // the spawn point.
        int x = ox + 40;
        int z = oz + 40;
        int y = surface(world, x, z);
        if (!EliteMobManager.spawnEliteAt(world, x, y, z, EliteTier.INFERNAL, DifficultyLevel.TREACHERY, null)) {
            check("lucifer spawn", false, "");
            return;
        }
        // If several INFERNAL entities are in the box, the last one listed is kept.
        for (Object e : Mc.I.living(world, x - 2, y - 2, z - 2, x + 3, y + 4, z + 3)) {
            if (EliteMobManager.getTier(Mc.I.uuid(e)) == EliteTier.INFERNAL) {
                lucifer = e;
            }
        }
        check("lucifer spawn", lucifer != null,
                lucifer == null ? "" : Mc.I.typeName(lucifer) + " hp=" + Mc.I.maxHealth(lucifer));
        if (lucifer != null) {
            spawned.add(lucifer);
            // 20% is below all three thresholds, so a single encounter tick crosses them all.
            Mc.I.setHealth(lucifer, Mc.I.maxHealth(lucifer) * 0.2F);
            // before is taken after Lucifer is added, and it is the figure the log reports. The
            // sweep then adds other tracked elites within 40 blocks horizontally and 30
            // vertically.
            int before = spawned.size();
            for (Object e : Mc.I.living(world, x - 40, y - 30, z - 40, x + 40, y + 30, z + 40)) {
                if (Mc.I.isMob(e) && EliteMobManager.isTrackedElite(Mc.I.uuid(e)) && !spawned.contains(e)) {
                    spawned.add(e);
                }
            }
            log("lucifer at 20% health; tracked elites " + before);
        }
    }
}
