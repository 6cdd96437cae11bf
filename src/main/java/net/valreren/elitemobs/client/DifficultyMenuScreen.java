/*
 * Draws the level menu each frame from the static state in EliteClient that a server sync fills
 * in: a left column of levels and a right panel describing the selected one. Each frame first
 * decides among three states: synced (an active index is known), no server command, or waiting,
 * and after PATIENCE it stops waiting and treats every level as open. The selection stays unset
 * until a state exists, then arrow keys, clicks and the suggestion move it. Entering a level sends
 * the set command and closes the screen, while the demo constructor writes a fixed state into
 * EliteClient instead of asking the server.
 */
package net.valreren.elitemobs.client;

import java.util.Locale;

import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteTier;

/**
 * The Codex of the Spheres: the levels in a column of Roman numerals and, on the right, the details
 * of the chosen level — bosses per night, multipliers, the tier distribution in a bar or the
 * requirements still missing.
 *
 * When the server does not offer {@code elitemenu}, the panel says so instead of waiting for a
 * reply ({@code elitemobs.menu_sync}) that will not come.
 */
public class DifficultyMenuScreen extends InfernalScreen {

    /**
     * True only for the demo constructor; it skips the no-server check so the demo shows its state
     * even when the server lacks the command.
     */
    private final boolean fixed;
    /**
     * -1 means nothing chosen yet; frame replaces it with the suggestion once a state exists.
     */
    private int selected;

    DifficultyMenuScreen(int preselect) {
        super("elitemobs.ui.title");
        fixed = false;
        selected = preselect;
    }

    /** Capture demo: a fixed state, without asking the server. */
    public DifficultyMenuScreen(boolean[] unlockedLevels, int activeLevelOrdinal) {
        super("elitemobs.ui.title");
        fixed = true;
        selected = -1;
        // These writes go into EliteClient's shared static state, so they remain until a sync or
        // EliteClient.forget replaces them.
        EliteClient.active = activeLevelOrdinal;
        EliteClient.unlocked = unlockedLevels;
        EliteClient.armorBits = 3;
        EliteClient.bestLevel = 17;
    }

    /** How long the panel waits for the reply before admitting it is not coming (and treating everything as open). */
    private static final float PATIENCE = 2.5f;

    @Override
    void frame() {
        DifficultyLevel[] levels = DifficultyLevel.values();
        int activeIndex = EliteClient.active;
        // EliteClient keeps active at -1 until a sync arrives, so a non-negative value means
        // server state is present.
        boolean synced = activeIndex >= 0;
        boolean noServer = !fixed && !synced && !Gfx.serverHas("elitemenu");
        // After PATIENCE, every level counts as open and the waiting labels stop.
        boolean assume = !synced && !noServer && time > PATIENCE;

        // While waiting, selected stays -1 and sel below clamps to 0, so the suggestion still
        // applies once a state arrives.
        if (selected < 0 && (synced || assume || noServer)) selected = suggestion(levels.length);
        int sel = Math.max(0, Math.min(levels.length - 1, selected));
        boolean moved = false;
        // floorMod wraps the selection: with n levels, Up from 0 gives n-1.
        if (pressed(Gfx.KEY_UP)) { sel = Math.floorMod(sel - 1, levels.length); moved = true; }
        if (pressed(Gfx.KEY_DOWN)) { sel = Math.floorMod(sel + 1, levels.length); moved = true; }

        int pw = Math.min(452, width - 16);
        int ph = Math.min(262, height - 12);
        int px = (width - pw) / 2;
        int py = (height - ph) / 2;

        String subtitle = Gfx.tr("elitemobs.ui.subtitle");
        int subColor = MUTED;
        if (noServer) {
            subtitle = Gfx.tr("elitemobs.ui.no_server");
            subColor = 0xFFFF6B5A;                 // no commands: in red
        } else if (!synced && !assume) {
            subtitle = Gfx.tr("elitemobs.ui.waiting");
        } else if (activeIndex == 0) {
            subtitle = Gfx.tr(anyBeyondLimbo() ? "elitemobs.ui.limbo_open" : "elitemobs.ui.limbo_locked");
            subColor = GOLD;                       // amber
        }
        panel(px, py, pw, ph, "elitemobs.ui.title", subtitle, subColor, 163);

        int lx = px + 7;
        int ly = py + 35;
        // Rows are at most 21 high but shrink so every level fits: with ph 262 and 9 levels, 198/9
        // is 22, so 21 is used.
        int rowH = Math.min(21, (ph - 64) / levels.length);
        for (int i = 0; i < levels.length; i++) {
            int ry = ly + i * rowH;
            boolean ok = assume || unlocked(i);
            boolean probe = !synced && !assume;
            boolean mine = i == activeIndex;
            boolean pick = i == sel;
            boolean hover = hit(lx, ry, 150, rowH - 1);
            // Open levels use their own color, levels while waiting a muted one, and locked levels
            // a dark grey.
            int c = ok ? color(levels[i].getColor()) : probe ? MUTED : 0xFF6F665B;
            if (pick) {
                // Keeps the RGB of c and replaces its alpha, fading from 0x66 on the left to 0x22
                // on the right.
                Gfx.gradient(lx, ry, lx + 150, ry + rowH - 1, (c & 0xFFFFFF) | 0x66000000, (c & 0xFFFFFF) | 0x22000000);
                Gfx.fill(lx, ry, lx + 2, ry + rowH - 1, ok ? GOLD : c);
            } else if (hover) {
                Gfx.fill(lx, ry, lx + 150, ry + rowH - 1, 0x1EFFFFFF);
            }
            // Centres the 9-pixel text line in the row: with rowH 21 it starts 6 pixels down.
            int ty = ry + (rowH - 9) / 2;
            Gfx.text(ROMAN[i], lx + 20 - Gfx.width(ROMAN[i]), ty, ok ? MUTED : 0xFF4F4840, false);
            Gfx.text(Gfx.tr(levels[i].getNameKey()), lx + 27, ty, c, false);
            if (mine) {
                String tag = Gfx.tr("elitemobs.ui.active");
                int tw = Gfx.width(tag) + 6;
                Gfx.fill(lx + 150 - tw - 3, ty - 2, lx + 150 - 3, ty + 9, 0xAA3A2A08);
                outline(lx + 150 - tw - 3, ty - 2, tw, 11, GOLD);
                Gfx.text(tag, lx + 150 - tw, ty, GOLD, false);
            } else if (!ok && !probe) {
                padlock(lx + 150 - 13, ty - 1, 0xFF8A7E70);
            }
            if (hover && click) { sel = i; moved = true; }
        }
        // Written back only after a move or once already set, so idle frames without state leave
        // -1 and the suggestion can still run later.
        if (moved || selected >= 0) selected = sel;

        if (button(lx, py + ph - 26, 150, 16, Gfx.tr("elitemobs.ui.open_codex"), true, 0xFF6B4E1B)) {
            Gfx.open(new CodexScreen(false));
            return;
        }

        // sel is already clamped to the array range, but the Roman numeral below is indexed by
        // getIndex, not by sel.
        DifficultyLevel d = levels[sel];
        int idx = d.getIndex();
        boolean ok = assume || unlocked(sel);
        boolean mine = sel == activeIndex;
        int c = color(d.getColor());

        // ---- right-hand panel ----
        int dx = px + 150 + 22;
        int dw = px + pw - 12 - dx;
        int dy = py + 38;
        int by = py + ph - 44;

        Gfx.textScaled(Gfx.tr(d.getNameKey()), dx, dy, 1.4f, c);
        String n = Gfx.tr("elitemobs.codex.circles.number", ROMAN[idx]);
        Gfx.text(n, dx + dw - Gfx.width(n), dy + 3, MUTED, false);

        int ty = dy + 16;
        ty = Gfx.wrapped(Gfx.tr(d.getDescriptionKey()), dx, ty, dw, SOFT) + 5;

        int bosses = d.getBossesPerNight();
        ty = stat("elitemobs.codex.circles.bosses", String.valueOf(bosses), dx, ty, dw);
        // Levels with index 6 or higher show health scaled by 1.5 and damage by 1.3 on top of
        // their own multipliers; XP is 1 plus 0.5 per index, so index 4 shows a factor of 3.0.
        ty = stat("elitemobs.codex.circles.health", mult(d.getGlobalHealthMult() * (idx >= 6 ? 1.5 : 1.0)), dx, ty, dw);
        ty = stat("elitemobs.codex.circles.damage", mult(d.getGlobalDamageMult() * (idx >= 6 ? 1.3 : 1.0)), dx, ty, dw);
        ty = stat("elitemobs.codex.circles.xp", mult(1D + idx * 0.5), dx, ty, dw) + 4;

        // Requirements appear only with real server state; assumed or fixed-open levels fall
        // through to the tier distribution.
        if (synced && !ok) {
            requirements(d, dx, ty, dw, by - 2);
        } else if (bosses > 0) {
            // The tier distribution shows only on levels with bosses
            int[] nums = d.getSpawnWeights();
            tierBar(nums, dx, ty, dw);
            ty += 14;
            EliteTier[] tiers = EliteTier.values();
            // Only the first four weights are summed, and the loop is skipped at zero total so no
            // percentage divides by zero; weights 6, 3, 1, 0 give 60%, 30%, 10%, 0%.
            int total = nums[0] + nums[1] + nums[2] + nums[3];
            for (int i = 0; i < 4 && total > 0; i++) {
                // A 2 by 2 grid: i % 2 picks the column, i / 2 the row, 10 pixels apart.
                int colX = dx + (i % 2) * (dw / 2);
                int rowY = ty + (i / 2) * 10;
                int tc = color(tiers[i].getColor());
                Gfx.fill(colX, rowY + 1, colX + 6, rowY + 7, tc);
                String tier = Gfx.tr("elitemobs.tier." + tiers[i].name().toLowerCase(Locale.ROOT));
                Gfx.text(tier + "  " + Math.round(100f * nums[i] / total) + "%", colX + 10, rowY, tc, false);
            }
        }

        String label = noServer
                ? Gfx.tr("elitemobs.ui.locked")
                : !synced && !assume
                        ? Gfx.tr("elitemobs.ui.waiting")
                        : Gfx.tr(mine ? "elitemobs.ui.active" : ok ? "elitemobs.ui.enter" : "elitemobs.ui.locked");
        // Entering needs a known or assumed state, an open level and one that is not already
        // active; the Enter key is honoured only under the same condition.
        boolean can = !noServer && (synced || assume) && ok && !mine;
        boolean enter = button(dx, by, dw, 20, label, can, c);
        if (enter || (can && pressed(Gfx.KEY_ENTER))) {
            // The server's level-set message later updates EliteClient.active.
            EliteClient.sendSetDifficulty(sel);
            onClose();
        }
        String hint = Gfx.tr("elitemobs.ui.hint");
        Gfx.text(hint, px + pw - 12 - Gfx.width(hint), py + ph - 14, 0xFF6F665B, false);
    }

    /** Initial selection: the current level or, in Limbo, the first unlocked level after it. */
    private int suggestion(int levels) {
        int a = EliteClient.active;
        // A negative active, before any sync, clamps to 0.
        if (a != 0) return Math.max(0, Math.min(levels - 1, a));
        // In Limbo, the first unlocked level after it; with none unlocked, level 1, or 0 when
        // there is a single level.
        for (int i = 1; i < levels; i++) if (unlocked(i)) return i;
        return Math.min(1, levels - 1);
    }

    private boolean unlocked(int i) {
        // Indices beyond the received array count as locked, so the empty array before a sync
        // locks everything.
        return i < EliteClient.unlocked.length && EliteClient.unlocked[i];
    }

    private boolean anyBeyondLimbo() {
        for (int i = 1; i < EliteClient.unlocked.length; i++) if (EliteClient.unlocked[i]) return true;
        return false;
    }

    /** The requirements of a locked level: met in green, pending in red, unknown in grey. */
    private void requirements(DifficultyLevel d, int x, int y, int w, int bottom) {
        Gfx.text(Gfx.tr("elitemobs.ui.to_unlock"), x, y, 0xFFFF6B5A, false);
        y += 11;

        // Ordinal 0 means no armor requirement; 1 to 4 map to leather through netherite, and
        // higher ordinals clamp to netherite.
        int tier = d.getArmorRequirement().ordinal();
        if (tier > 0) {
            String[] names = {"leather", "iron", "diamond", "netherite"};
            String part = Gfx.tr("elitemobs.ui.armor_" + names[Math.min(tier, names.length) - 1]);
            // Met with armor of that tier or a higher one
            boolean has = EliteClient.armorBits >= 0
                    && (EliteClient.armorBits & (15 << tier - 1) & 0xF) != 0;
            // The highest tier uses its own message key.
            String key = tier >= names.length ? "elitemobs.ui.req_armor_top" : "elitemobs.ui.req_armor";
            // The mask 15 << tier-1, cut to four bits, keeps the bits from the required tier
            // upward: for iron, tier 2, it is 0b1110. armorBits of -1 means unknown and gives
            // status -1.
            y = requirement(Gfx.tr(key, part), has ? 1 : EliteClient.armorBits < 0 ? -1 : 0, x, y, w);
        }
        int level = d.getXpLevelRequirement();
        if (level > 0) {
            int best = EliteClient.bestLevel;
            boolean has = best >= level;
            // An unknown best level shows the plain requirement; a best below it is shown
            // alongside.
            y = requirement(best < 0 ? Gfx.tr("elitemobs.ui.req_level", level)
                    : best >= level ? Gfx.tr("elitemobs.ui.req_level", level)
                    : Gfx.tr("elitemobs.ui.req_level_best", level, best),
                    best < 0 ? -1 : has ? 1 : 0, x, y, w);
        }
        String note = Gfx.tr("elitemobs.ui.req_note");
        // The note is drawn only if its wrapped height still fits above bottom, the button's top
        // edge.
        if (y + Gfx.wrappedHeight(note, w) <= bottom) Gfx.wrapped(note, x, y + 1, w, MUTED);
    }


    /** status: 1 met, 0 blocking, -1 unknown. */
    private int requirement(String text, int status, int x, int y, int w) {
        // Green for met, red for blocking, and SOFT for unknown.
        int argb = status > 0 ? 0xFF7BC96F : status == 0 ? 0xFFFF6B5A : SOFT;
        if (status > 0) {
            // A check mark drawn pixel by pixel.
            Gfx.fill(x + 1, y + 4, x + 2, y + 6, argb);
            Gfx.fill(x + 2, y + 5, x + 3, y + 7, argb);
            Gfx.fill(x + 3, y + 4, x + 4, y + 6, argb);
            Gfx.fill(x + 4, y + 3, x + 5, y + 5, argb);
            Gfx.fill(x + 5, y + 2, x + 6, y + 4, argb);
            Gfx.fill(x + 6, y + 1, x + 7, y + 3, argb);
        } else if (status == 0) {
            // A cross made of two 5-step diagonals.
            for (int i = 0; i < 5; i++) {
                Gfx.fill(x + 1 + i, y + 2 + i, x + 2 + i, y + 3 + i, argb);
                Gfx.fill(x + 5 - i, y + 2 + i, x + 6 - i, y + 3 + i, argb);
            }
        } else {
            // A small square marks an unknown status.
            Gfx.fill(x + 2, y + 3, x + 5, y + 6, argb);
        }
        // Returns the y below the wrapped text, so callers can stack requirements.
        return Gfx.wrapped(text, x + 11, y, w - 11, status > 0 ? MUTED : TEXT);
    }

    /**
     * An 8 by 10 padlock: shackle on top, body below, and a dark keyhole cut into the body.
     */
    private void padlock(int x, int y, int argb) {
        Gfx.fill(x + 2, y, x + 6, y + 1, argb);
        Gfx.fill(x + 1, y + 1, x + 2, y + 4, argb);
        Gfx.fill(x + 6, y + 1, x + 7, y + 4, argb);
        Gfx.fill(x, y + 4, x + 8, y + 10, argb);
        Gfx.fill(x + 3, y + 6, x + 5, y + 8, 0xFF1A0808);
    }
}
