/*
 * Draws a tabbed in-game reference screen each frame. frame() reads keys, optionally follows the
 * scripted tour, lays out the panel and sidebar, hands the content area to one chapter method
 * chosen by the chapter index, and then draws the footer link and hint. Chapters share the
 * selected array, holding one entry index per chapter, which row(), chip() and keys() update.
 * Entity previews are built lazily by model() and cached by string key; show() records any entity
 * whose render throws in broken, so draw() and altar() skip it from then on. Displayed numbers mix
 * game enums, the affix registry and the parallel static tables below.
 */
package net.valreren.elitemobs.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.valreren.elitemobs.DifficultyLevel;
import net.valreren.elitemobs.EliteMobs;
import net.valreren.elitemobs.EliteTier;
import net.valreren.elitemobs.affixes.Affix;
import net.valreren.elitemobs.affixes.AffixRegistry;
import net.valreren.elitemobs.upgrade.UpgradeTier;

/**
 * The illuminated grimoire. A sidebar picks a chapter, and most chapters
 * lay their mechanic out in the same way: a column of choices on the left
 * and, beside it, the selected entry with a live model and its numbers.
 */
public class CodexScreen extends InfernalScreen {

	/**
	 * Width of the chapter list; frame() also uses it to place the content column at px + SIDEBAR
	 * + 16.
	 */
	private static final int SIDEBAR = 112;

	// ── chapters — (translation key, icon) ────────────────────────────────
	private static final String[] CHAPTERS = { "descent", "circles", "ranks", "affixes",
			"grounds", "lucifer", "forge" };
	/**
	 * Parallel to CHAPTERS: index i of both describes chapter i, and that order must match the
	 * switch in frame() and the cases in options().
	 */
	private static final Item[] CHAPTER_ICONS = { Items.WRITABLE_BOOK, Items.SOUL_LANTERN,
			Items.NETHERITE_SWORD, Items.BLAZE_POWDER, Items.ZOMBIE_HEAD, Items.DRAGON_HEAD,
			Items.ANVIL };

	// ── static data — kept beside the screen that shows it ────────────────
	private static final String[] DIMENSIONS = { "overworld", "nether", "end" };
	/**
	 * Fixes the row order in affixes() and is the lookup key into the registry; AFFIX_ICONS and
	 * AFFIX_KIND are indexed by the same position, and all three hold thirteen entries.
	 */
	private static final String[] AFFIX_IDS = { "brutal", "infernal_touch", "electrifying", "bomber",
			"plaguebringer", "blink", "regenerating", "shielded", "reflective", "vampiric",
			"frostbound", "abyssal", "withering" };
	private static final Item[] AFFIX_ICONS = { Items.IRON_AXE, Items.BLAZE_POWDER, Items.END_ROD,
			Items.FIRE_CHARGE, Items.ROTTEN_FLESH, Items.ENDER_PEARL, Items.GLISTERING_MELON_SLICE,
			Items.SHIELD, Items.PRISMARINE_SHARD, Items.GHAST_TEAR, Items.BLUE_ICE,
			Items.ENDER_EYE, Items.WITHER_ROSE };
	/**
	 * Each value becomes the suffix of the key elitemobs.codex.affixes.kind.<kind> shown under the
	 * selected affix's name.
	 */
	private static final String[] AFFIX_KIND = { "hit", "hit", "cast", "cast", "half", "cast",
			"half", "aura", "aura", "hit", "aura", "cast", "hit" };
	/** Display gear per rank: helmet, chestplate, leggings, boots, weapon. */
	private static final Item[][] RANK_GEAR = {
			new Item[] { null, null, null, null, null },
			new Item[] { Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS, Items.IRON_SWORD },
			new Item[] { Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS, Items.DIAMOND_SWORD },
			new Item[] { Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS, Items.NETHERITE_SWORD },
			new Item[] { Items.NETHERITE_HELMET, Items.NETHERITE_CHESTPLATE, Items.NETHERITE_LEGGINGS, Items.NETHERITE_BOOTS, Items.NETHERITE_AXE } };
	// ── the community link ────────────────────────────────────────────────
	private static final String DISCORD = "Discord";
	private static final String DISCORD_URL = "https://discord.example/invite/codex";
	/**
	 * Fill for the hovered link; the idle fill uses the same RGB at a lower alpha.
	 */
	private static final int BLURPLE = 0xFF5865F2;
	/** The Discord glyph: rounded body, ears, and two eyes. */
	private static final String[] DISCORD_MARK = {
			"..##.....##..", ".###########.", ".###########.", "#############",
			"###..###..###", "###..###..###", "#############", ".###.....###.", "..#.......#..",
	};

	/**
	 * Indexed by the selected rank in ranks() and by the selected upgrade in forge(); options()
	 * gives both chapters five entries to match.
	 */
	private static final int[] RANK_XP = { 15, 40, 100, 250, 600 };
	private static final int[] FORGE_COST = { 10, 20, 35, 55, 80 };

	/** A tour that runs by itself: chapter and entry, one pair per 2.5 units of screen time. */
	private static final int[][] DEMO = {
			{0, 0}, {1, 1}, {1, 6}, {1, 8}, {2, 0}, {2, 2}, {2, 3}, {3, 0},
			{3, 3}, {3, 10}, {4, 0}, {4, 1}, {4, 2}, {5, 0}, {5, 1}, {5, 2},
			{5, 3}, {6, 0}, {6, 4},
	};

	// ── state ─────────────────────────────────────────────────────────────
	private final Map<String, LivingEntity> models = new HashMap<>();
	/**
	 * Filled only by show() and never cleared, so a model that failed once stays drawn as "?" for
	 * the life of the screen.
	 */
	private final List<LivingEntity> broken = new ArrayList<>();
	/**
	 * One entry index per chapter, so switching chapters keeps each chapter's own choice; every
	 * chapter starts at entry 0.
	 */
	private final int[] selected = new int[CHAPTERS.length];
	private final boolean demo;
	/**
	 * Starts at -1 so that tour step 0 differs from it and is logged on the first frame.
	 */
	private int demoStep = -1;
	/**
	 * Values 0 to 5 pick their own chapter in frame(); anything else falls to the forge through
	 * the switch default.
	 */
	private int chapter;

	/**
	 * With demo true, frame() takes the chapter and entry from DEMO each frame instead of leaving
	 * them to the user.
	 */
	CodexScreen(boolean demo) {
		super("elitemobs.codex.title");
		this.demo = demo;
	}

	// ── frame ─────────────────────────────────────────────────────────────

	@Override
	void frame() {
		// Runs before the tour override, so in demo mode the tour's choice wins over any key
		// pressed this frame.
		keys();
		if (demo) {
			// Step from elapsed time: at time 6.0, 6 / 2.5 = 2.4 gives step 2, DEMO[2] = {1, 6},
			// which is entry 6 of the circles chapter. From time 47.5 the step reaches 19, the
			// table length, and the tour ends.
			int step = (int) (this.time / 2.5f);
			if (step >= DEMO.length) {
				EliteMobs.LOGGER.info("codex demo step {}", DEMO.length);
				// At the end of the tour control passes to the difficulty menu, and the return
				// skips drawing this screen for the frame.
				Gfx.open(new DifficultyMenuScreen(
						new boolean[] { true, true, true, true, true, false, false, false, false }, 3));
				return;
			}
			if (step != this.demoStep) {
				this.demoStep = step;
				EliteMobs.LOGGER.info("codex demo step {}", step);
			}
			chapter = DEMO[step][0];
			// Written every frame, so clicks made during the tour are overwritten on the next
			// frame.
			selected[DEMO[step][0]] = DEMO[step][1];
		}
		// The panel is capped at 452 by 262, shrinks with 16 and 12 px of margin on small windows,
		// and is centred.
		int pw = Math.min(452, this.width - 16);
		int ph = Math.min(262, this.height - 12);
		int px = (this.width - pw) / 2;
		int py = (this.height - ph) / 2;
		panel(px, py, pw, ph, "elitemobs.codex.title", "elitemobs.codex.subtitle", 121);

		sidebar(px + 7, py + 36, ph - 44);

		// The content area starts right of the sidebar, ends 12 px inside the panel edge and
		// leaves 22 px at the bottom for the footer.
		int x = px + SIDEBAR + 16;
		int y = py + 38;
		int w = px + pw - 12 - x;
		int h = py + ph - 22 - y;
		switch (chapter) {
			case 0 -> descent(x, y, w, h);
			case 1 -> circles(x, y, w, h);
			case 2 -> ranks(x, y, w, h);
			case 3 -> affixes(x, y, w, h);
			case 4 -> grounds(x, y, w, h);
			case 5 -> lucifer(x, y, w, h);
			default -> forge(x, y, w, h);
		}

		// The footer: the community link on the left, keys on the right.
		// The link shows its name only when it fits beside the key hint;
		// the hint is left out if it would overlap the link.
		String keys = Gfx.tr("elitemobs.codex.hint");
		int right = px + pw - 12;
		// The name fits when icon, name and a 4-px gap end before the hint starts. For example,
		// with x = 200, right = 500, a 100-px hint and a 40-px name, 268 <= 400, so the link is 64
		// px wide; otherwise it is 21 px, icon only.
		boolean named = x + 24 + Gfx.width(DISCORD) + 4 <= right - Gfx.width(keys);
		int linkW = named ? 24 + Gfx.width(DISCORD) : 21;
		boolean onLink = discord(x, py + ph - 18, linkW, named);
		String hint = onLink ? Gfx.tr("elitemobs.codex.discord_hint") : keys;
		int hintX = right - Gfx.width(hint);
		// Hovering the link swaps in its own hint; either hint is dropped if it would come within
		// 4 px of the link.
		if (hintX >= x + linkW + 4)
			Gfx.text(hint, hintX, py + ph - 14, onLink ? 0xFFAEB6FF : 0xFF6F665B, false);
	}

	/** The Discord link button; clicking it opens the invite. */
	private boolean discord(int x, int y, int w, boolean named) {
		// The hover result is returned so that frame() can swap the footer hint.
		boolean hover = hit(x, y, w, 13);
		Gfx.fill(x, y, x + w, y + 13, hover ? BLURPLE : 0x665865F2);
		outline(x, y, w, 13, hover ? 0xFFFFFFFF : BLURPLE);
		// Each run of '#' in a row becomes one 1-px-tall fill. Row "..##.....##.." gives two
		// fills, columns 2 to 4 and 9 to 11, with the end exclusive.
		for (int row = 0; row < DISCORD_MARK.length; row++) {
			String line = DISCORD_MARK[row];
			for (int col = 0; col < line.length(); col++) {
				if (line.charAt(col) != '#')
					continue;
				int end = col;
				while (end < line.length() && line.charAt(end) == '#')
					end++;
				Gfx.fill(x + 4 + col, y + 2 + row, x + 4 + end, y + 3 + row, 0xFFFFFFFF);
				// Jumping to end lets the loop increment skip the character at end, which is
				// always a '.' or past the line, so no '#' is missed.
				col = end;
			}
		}
		if (named)
			Gfx.text(DISCORD, x + 20, y + 3, hover ? 0xFFFFFFFF : TEXT, false);
		if (hover && this.click)
			Gfx.openLink(DISCORD_URL);
		return hover;
	}

	/** Keyboard navigation: one key pair steps through chapters, another through entries. */
	private void keys() {
		// Each delta is -1, 0 or +1; pressing both keys of a pair cancels out.
		int c = (pressed(Gfx.KEY_DOWN) ? 1 : 0) - (pressed(Gfx.KEY_UP) ? 1 : 0);
		int i = (pressed(Gfx.KEY_RIGHT) ? 1 : 0) - (pressed(Gfx.KEY_LEFT) ? 1 : 0);
		// floorMod wraps in both directions: pressing up on chapter 0 gives floorMod(-1, 7) = 6,
		// the forge.
		this.chapter = Math.floorMod(this.chapter + c, CHAPTERS.length);
		// The entry step applies to the chapter just chosen, and wraps within that chapter's
		// option count.
		this.selected[this.chapter] = Math.floorMod(this.selected[this.chapter] + i, options(this.chapter));
	}

	/** How many entries a chapter offers (description-only chapters offer one). */
	private int options(int chapter) {
		// These counts must not exceed the arrays that each chapter indexes with its selected
		// value. Chapter 0 has one entry, so left and right keep it at 0.
		return switch (chapter) {
			case 1 -> DifficultyLevel.values().length;
			case 2, 6 -> 5;
			case 3 -> AFFIX_IDS.length;
			case 4 -> 3;
			case 5 -> 4;
			default -> 1;
		};
	}

	// ── the sidebar ───────────────────────────────────────────────────────

	private void sidebar(int x, int y, int h) {
		int w = SIDEBAR;
		for (int i = 0; i < CHAPTERS.length; i++) {
			// Each chapter gets a 24-px slot: 22 px drawn and a 2-px gap.
			int ty = y + i * 24;
			boolean active = i == this.chapter;
			boolean hover = hit(x, ty, w, 22);
			if (active) {
				Gfx.gradient(x, ty, x + w, ty + 22, 0x66C0392B, 0x33701810);
				Gfx.fill(x, ty, x + 2, ty + 22, GOLD);
			} else if (hover)
				Gfx.fill(x, ty, x + w, ty + 22, 0x22ffffff);
			Gfx.item(CHAPTER_ICONS[i], x + 5, ty + 3);
			Gfx.text(Gfx.tr("elitemobs.codex.chapter." + CHAPTERS[i]), x + 25, ty + 7,
					active ? GOLD : (hover ? 0xFFFFFFFF : TEXT), false);
			// A click sets the chapter directly; the entry index of each chapter is left as it
			// was.
			if (hover && this.click)
				this.chapter = i;
		}

		// The button that opens the circle picker; it glows while no circle is chosen.
		int by = y + h - 18;
		boolean hover = hit(x, by, w, 16);
		// With no active circle, the button pulses. 60 + 60·sin spans 0 to 120, so the alpha byte
		// runs from 85 to 205 over the fixed RGB.
		boolean limbo = EliteClient.active == 0;
		int glow = limbo ? (int) (60 + 60 * Math.sin(this.time * 4)) : 0;
		int fill = hover ? 0x88C0392B : (limbo ? ((85 + glow) << 24 | 0xa02a10) : 0x55501210);
		Gfx.fill(x, by, x + w, by + 16, fill);
		outline(x, by, w, 16, (hover || limbo) ? GOLD : 0xFF6B4E1B);
		String label = Gfx.tr("elitemobs.codex.choose_circle");
		Gfx.text(label, x + (w - Gfx.width(label)) / 2, by + 4,
				hover ? 0xFFFFFFFF : (limbo ? GOLD : TEXT), false);
		// Open the picker at the circle being read, if any.
		if (hover && this.click)
			EliteClient.openCircles(this.chapter == 1 && this.selected[1] > 0 ? this.selected[1] : -1);
	}

	// ── chapters ──────────────────────────────────────────────────────────

	private void descent(int x, int y, int w, int h) {
		// The text column leaves 96 px on the right for the model.
		int mw = w - 96;
		int ty = heading("elitemobs.codex.descent.heading", x, y);
		ty = Gfx.wrapped(Gfx.tr("elitemobs.codex.descent.intro"), x, ty, mw, TEXT) + 6;

		Item[] feats = { Items.CLOCK, Items.GLOWSTONE_DUST, Items.EXPERIENCE_BOTTLE, Items.ANVIL,
				Items.DRAGON_HEAD };
		for (int i = 0; i < feats.length; i++) {
			Gfx.item(feats[i], x, ty);
			String text = Gfx.tr("elitemobs.codex.descent.point" + (i + 1));
			int th = Gfx.wrappedHeight(text, mw - 22);
			// One-line entries (height 10 or less) drop 4 px to sit level with their 16-px icon;
			// each row takes at least 18 px.
			Gfx.wrapped(text, x + 22, ty + (th <= 10 ? 4 : 0), mw - 22, SOFT);
			ty += Math.max(18, th + 3);
		}

		// Cached under "descent", wearing the diamond set from RANK_GEAR[2].
		LivingEntity model = model("descent", Gfx.ZOMBIE, RANK_GEAR[2]);
		int mx = x + w - 44;
		pedestal(mx, y + h - 26, 30, 0xFF55FFFF);
		draw(model, mx, y + h - 26, 84, this.time * 40);
		centered(Gfx.tr("elitemobs.codex.descent.model"), mx, y + h - 14, 0xFF55FFFF);
	}

	private void circles(int x, int y, int w, int h) {
		DifficultyLevel[] levels = DifficultyLevel.values();
		int col = 92;
		for (int i = 0; i < levels.length; i++) {
			int ty = y + i * 19;
			String label = ROMAN[i] + "  " + Gfx.tr(levels[i].getNameKey());
			// Rows report to chapter 1, so clicking one sets selected[1]; a small gold square
			// marks the circle that is currently active.
			row(1, i, x, ty, col, 17, label, color(levels[i].getColor()));
			if (i == EliteClient.active)
				Gfx.fill(x + col - 7, ty + 6, x + col - 3, ty + 10, GOLD);
		}

		DifficultyLevel level = levels[this.selected[1]];
		int i = level.getIndex();
		int dx = x + col + 10;
		int dw = w - col - 10;
		Gfx.textScaled(Gfx.tr(level.getNameKey()), dx, y, 1.4f, color(level.getColor()));
		boolean yours = i == EliteClient.active;
		String number = yours ? Gfx.tr("elitemobs.codex.circles.yours")
				: Gfx.tr("elitemobs.codex.circles.number", ROMAN[i]);
		Gfx.text(number, dx + dw - Gfx.width(number), y + 3, yours ? GOLD : MUTED, false);

		int ty = Gfx.wrapped(Gfx.tr(level.getDescriptionKey()), dx, y + 16, dw, SOFT) + 5;
		// From index 6 up, health shows ×1.5 and damage ×1.3 on top of the level's global
		// multipliers. XP is 1 + 0.5·i, so index 4 shows 3.0.
		double mult = i >= 6 ? 1.5 : 1.0;
		ty = stat("elitemobs.codex.circles.bosses", String.valueOf(level.getBossesPerNight()), dx, ty, dw);
		ty = stat("elitemobs.codex.circles.health", mult(level.getGlobalHealthMult() * mult), dx, ty, dw);
		ty = stat("elitemobs.codex.circles.damage", mult(level.getGlobalDamageMult() * (i >= 6 ? 1.3 : 1.0)), dx, ty, dw);
		ty = stat("elitemobs.codex.circles.xp", mult(1.0 + i * 0.5), dx, ty, dw) + 3;

		String tableHead = Gfx.tr("elitemobs.codex.circles.table");
		Gfx.text(tableHead, dx, ty, GOLD, false);
		int[] weights = level.getSpawnWeights();
		// Only the first four weights are summed, matching the four tier rows drawn below.
		int total = 0;
		for (int k = 0; k < 4; k++)
			total += weights[k];
		// With no weight or no bosses the table is replaced by a note, which also keeps total from
		// being a divisor at zero.
		if (total == 0 || level.getBossesPerNight() == 0) {
			Gfx.wrapped(Gfx.tr("elitemobs.codex.circles.none"), dx, ty + 11, dw, MUTED);
			return;
		}
		// The level's own affix share rides in the same header, right-aligned.
		int room = dw - Gfx.width(tableHead) - 6;
		String affixHead = Gfx.tr("elitemobs.codex.circles.affix");
		if (Gfx.width(affixHead) > room)
			affixHead = Gfx.tr("elitemobs.codex.circles.affix_short");
		if (Gfx.width(affixHead) <= room)
			Gfx.text(affixHead, dx + dw - Gfx.width(affixHead), ty, MUTED, false);
		ty += 11;
		EliteTier[] tiers = EliteTier.values();
		tierBar(weights, dx, ty, dw);
		ty += 13;
		for (int r = 0; r < 4; r++) {
			int c = color(tiers[r].getColor());
			Gfx.fill(dx, ty + 1, dx + 6, ty + 7, c);
			Gfx.text(Gfx.tr("elitemobs.tier." + tiers[r].name().toLowerCase(Locale.ROOT)), dx + 10, ty, c, false);
			// Each share is rounded on its own: weights 1, 1, 1, 0 give 33% each, so the column
			// need not add up to 100.
			String share = Math.round(100f * weights[r] / total) + "%";
			Gfx.text(share, dx + dw / 2 + 14 - Gfx.width(share), ty, TEXT, false);
			// Affix chance is 20 + 15·lootLevel + 3·circle, capped at 90: loot level 2 on circle 5
			// gives 65%.
			String affixes = Math.min(90, 20 + tiers[r].getLootLevel() * 15 + i * 3) + "%";
			Gfx.text(affixes, dx + dw - Gfx.width(affixes), ty, MUTED, false);
			ty += 10;
		}
	}

	private void ranks(int x, int y, int w, int h) {
		// The rank chips share the row width, padded evenly.
		EliteTier[] tiers = EliteTier.values();
		int names = 0;
		for (EliteTier t : tiers)
			names += Gfx.width(rankName(t));
		// Leftover width is shared evenly. With w = 300 and names totalling 200, (300 - 8 - 200) /
		// 5 = 18, and each chip is its name plus 18 px.
		int pad = (w - 2 * (tiers.length - 1) - names) / tiers.length;
		int tx = x;
		for (int i = 0; i < tiers.length; i++) {
			int cw = Gfx.width(rankName(tiers[i])) + pad;
			chip(2, i, tx, y, cw, rankName(tiers[i]), color(tiers[i].getColor()));
			tx += cw + 2;
		}

		int s = this.selected[2];
		EliteTier tier = tiers[s];
		int col = color(tier.getColor());
		// The stage: an example mob in the rank's gear, turning slowly on a pedestal in its colour.
		int tow = x + 46;
		int floor = y + h - 22;
		// Cached per rank; rank 0 gear is all null, so the model stands unequipped and is not made
		// aggressive.
		LivingEntity model = model("rank" + s, Gfx.RANK_MOBS[s], RANK_GEAR[s]);
		pedestal(tow, floor, 32, col);
		draw(model, tow, floor, 92, this.time * 40);
		Gfx.text(Gfx.tr("elitemobs.codex.ranks.example", Gfx.name(Gfx.RANK_MOBS[s])), x, floor + 12,
				MUTED, false);

		int dx = x + 100;
		int dw = w - 100;
		int ty = y + 24;
		Gfx.textScaled(rankName(tier), dx, ty, 1.4f, col);
		ty += 16;
		ty = stat("elitemobs.codex.ranks.health", mult(tier.getHealthMultiplier()), dx, ty, dw);
		ty = stat("elitemobs.codex.ranks.damage", mult(tier.getDamageMultiplier()), dx, ty, dw);
		ty = stat("elitemobs.codex.ranks.gear", Gfx.tr("elitemobs.codex.ranks.gear" + s), dx, ty, dw);
		ty = stat("elitemobs.codex.ranks.bossbar", Gfx.tr(tier.hasBossBar() ? "elitemobs.codex.yes" : "elitemobs.codex.no"), dx, ty, dw);
		ty = stat("elitemobs.codex.ranks.xp", String.valueOf(RANK_XP[s]), dx, ty, dw) + 3;
		Gfx.item(EliteMobs.dust(s), dx, ty);
		// The top rank uses its own drop line; the other ranks share one template filled with the
		// dust's item name.
		String drop = Gfx.tr(s == 4 ? "elitemobs.codex.ranks.drop_lucifer" : "elitemobs.codex.ranks.drop",
				Gfx.tr("item.elitemobs." + EliteMobs.DUST_NAMES[s]));
		Gfx.text(drop, dx + 20, ty + 4, TEXT, false);
		ty += 22;
		Gfx.text(Gfx.tr("elitemobs.codex.ranks.powers"), dx, ty, GOLD, false);
		Gfx.wrapped(Gfx.tr("elitemobs.codex.ranks.powers" + s), dx, ty + 11, dw, SOFT);
	}

	/** Display name of a rank; the infernal rank is always called Lucifer. */
	private static String rankName(EliteTier tier) {
		return tier.isInfernal() ? "Lucifer"
				: Gfx.tr("elitemobs.tier." + tier.name().toLowerCase(Locale.ROOT));
	}

	private void affixes(int x, int y, int w, int h) {
		// Weights and colours come from the registry. An affix the registry
		// lacks still gets its row, drawn in the plain text colour.
		List<Affix> all = AffixRegistry.all();
		// Looking affixes up by id keeps the display order from AFFIX_IDS whatever order the
		// registry returns.
		Map<String, Affix> byId = new HashMap<>();
		int totalWeight = 0;
		for (Affix a : all) {
			byId.put(a.id(), a);
			totalWeight += a.weight();
		}
		int col = 96;
		// Rows shrink so the whole list fits the page height.
		int rowh = Math.min(15, h / AFFIX_IDS.length);
		for (int i = 0; i < AFFIX_IDS.length; i++) {
			Affix a = byId.get(AFFIX_IDS[i]);
			int argb = a == null ? TEXT : color(a.color());
			row(3, i, x, y + i * rowh, col, rowh - 1, Gfx.tr("elitemobs.affix." + AFFIX_IDS[i]), argb);
		}

		int s = this.selected[3];
		Affix a = byId.get(AFFIX_IDS[s]);
		int argb = a == null ? TEXT : color(a.color());
		int dx = x + col + 12;
		int dw = w - col - 12;
		// The selected affix: a lit icon tile with the icon bobbing,
		// the name in its colour, its kind beneath.
		int bob = (int) (Math.sin(this.time * 2.0f) * 2);
		// The tile keeps the affix RGB and replaces its alpha with 0x44 for a faint tint.
		Gfx.gradient(dx, y, dx + 52, y + 52, (argb & 0x00ffffff) | 0x44000000, 0x22000000);
		outline(dx, y, 52, 52, shade(argb, 0.6f));
		Gfx.itemScaled(AFFIX_ICONS[s], dx + 2, y + 2 + bob, 3f);
		Gfx.textScaled(Gfx.tr("elitemobs.affix." + AFFIX_IDS[s]), dx + 60, y + 4, 1.4f, argb);
		Gfx.text(Gfx.tr("elitemobs.codex.affixes.kind." + AFFIX_KIND[s]), dx + 60, y + 20,
				MUTED, false);
		if (a != null && totalWeight > 0) {
			// The percentage is this affix's weight over the summed registry weight, skipped when
			// the affix is missing or the total is zero.
			int share = Math.round(100f * a.weight() / totalWeight);
			Gfx.text(Gfx.tr("elitemobs.codex.affixes.share", share), dx + 60, y + 32,
					TEXT, false);
			// The weight, seen: affixes roll in proportion to their bars.
			bar(dx + 60, y + 43, dw - 60, 4, a.weight() / 20f, argb);
		}
		int ty = Gfx.wrapped(Gfx.tr("elitemobs.codex.affixes.desc." + AFFIX_IDS[s]), dx, y + 60, dw, TEXT) + 8;
		Gfx.fill(dx, ty - 4, dx + dw, ty - 3, 0x554A1512);
		Gfx.wrapped(Gfx.tr("elitemobs.codex.affixes.rules"), dx, ty, dw, MUTED);
	}

	private void grounds(int x, int y, int w, int h) {
		// Three equal chips with two 4-px gaps between them.
		int tw = (w - 8) / 3;
		int[] colors = { 0xFF7BC96F, 0xFFE0563B, 0xFFC9A0FF };
		for (int i = 0; i < 3; i++)
			chip(4, i, x + i * (tw + 4), y, tw, Gfx.tr("elitemobs.codex.grounds." + DIMENSIONS[i]), colors[i]);

		int s = this.selected[4];
		EntityType<?>[] faces = Gfx.GROUNDS[s];
		int gy = y + 22;
		int gh = h - 22 - 26;
		// Up to nine mobs get two to five columns; larger sets use six.
		int cols = faces.length > 9 ? 6 : Math.max(2, Math.min(5, faces.length));
		int rows = (faces.length + cols - 1) / cols;
		int cw = w / cols;
		int cellH = gh / rows;
		int hot = -1;
		for (int i = 0; i < faces.length; i++) {
			int px = x + (i % cols) * cw + cw / 2;
			int py = gy + (i / cols) * cellH + cellH - 6;
			// The hover area is the whole cell, not just the model.
			boolean hover = hit(px - cw / 2, py - cellH + 6, cw, cellH);
			if (hover) {
				hot = i;
				Gfx.gradient(px - cw / 2 + 1, py - cellH + 8, px + cw / 2 - 1, py + 5,
						0x00000000, (colors[s] & 0x00ffffff) | 0x33000000);
			}
			pedestal(px, py, Math.min(16, cw / 2 - 4), hover ? colors[s] : 0xFF4A1512);
			LivingEntity model = model("ground" + s + "_" + i, faces[i], null);
			// Each model's spin is offset by i·47 so that neighbours face different ways.
			draw(model, px, py, Math.min(cellH - 12, cw - 6), this.time * 30 + i * 47);
		}

		// Hovering names the mob; otherwise the footer shows the count.
		int fy = y + h - 22;
		Gfx.fill(x, fy - 3, x + w, fy - 2, 0x554A1512);
		if (hot >= 0) {
			Gfx.text(Gfx.name(faces[hot]), x, fy, colors[s], false);
			String odds = Gfx.tr("elitemobs.codex.grounds.odds", faces.length);
			Gfx.text(odds, x + w - Gfx.width(odds), fy, MUTED, false);
		} else {
			Gfx.text(Gfx.tr("elitemobs.codex.grounds.hover", faces.length), x, fy, MUTED, false);
		}
		Gfx.text(Gfx.tr("elitemobs.codex.grounds.note"), x, fy + 11, 0xFF6F665B, false);
	}

	private void lucifer(int x, int y, int w, int h) {
		// Four equal chips with three 3-px gaps.
		int tw = (w - 9) / 4;
		String[] pages = { "altar", "phases", "attacks", "end" };
		for (int i = 0; i < 4; i++)
			chip(5, i, x + i * (tw + 3), y, tw, Gfx.tr("elitemobs.codex.lucifer." + pages[i]), 0xFFC77DFF);

		int s = this.selected[5];
		int ty = y + 24;
		int mx = x + 50;
		int floor = y + h - 16;
		int dx = x + 108;
		int dw = w - 108;

		if (s == 0) {
			pedestal(mx, floor, 34, 0xFFC77DFF);
			altar(mx, floor, this.time * 35);
			Item[] ing = { Items.SOUL_SAND, Items.DRAGON_HEAD, Items.TNT, Items.CLOCK };
			for (int i = 0; i < ing.length; i++) {
				Gfx.item(ing[i], dx, ty);
				Gfx.text(String.valueOf(i + 1), dx + 20, ty + 4, GOLD, true);
				// Each step row grows to fit its wrapped text.
				int baseline = Gfx.wrapped(Gfx.tr("elitemobs.codex.lucifer.step" + (i + 1)),
						dx + 30, ty, dw - 30, TEXT);
				// A step row advances at least 20 px, or to 4 px below its wrapped text if that is
				// taller.
				ty = Math.max(ty + 20, baseline + 4);
			}
			Gfx.fill(dx, ty, dx + dw, ty + 1, 0x554A1512);
			Gfx.wrapped(Gfx.tr("elitemobs.codex.lucifer.command"), dx, ty + 5, dw, MUTED);
		} else if (s == 1 || s == 2) {
			// Pages 1 and 2 share the cached "lucifer" model in the top-rank gear.
			LivingEntity boss = model("lucifer", Gfx.VINDICATOR, RANK_GEAR[4]);
			float hover = (float) Math.sin(this.time * 1.6f) * 3f;
			pedestal(mx, floor, 34, 0xFFE0563B);
			draw(boss, mx, floor - 8 + hover, 96, this.time * 40);
			if (s == 2) {
				for (int i = 1; i <= 5; i++) {
					Gfx.fill(dx + 1, ty + 3, dx + 4, ty + 6, CRIMSON);
					ty = Gfx.wrapped(Gfx.tr("elitemobs.codex.lucifer.attack" + i), dx + 8, ty, dw - 8, TEXT) + 3;
				}
			} else {
				Gfx.text(Gfx.tr("elitemobs.codex.lucifer.phases.title"), dx, ty, GOLD, false);
				int by = ty + 12;
				// The health gauge pulses.
				float breath = 0.75f + 0.25f * (float) Math.sin(this.time * 3f);
				Gfx.gradient(dx, by, dx + dw, by + 7, shade(0xFFB24BF3, breath), 0xFF4A1470);
				outline(dx - 1, by - 1, dw + 2, 9, 0xFF2A0A0A);
				ty = by + 12;
				for (int threshold : new int[] { 75, 50, 25 }) {
					// Marks are measured from the right, as health drains: with dw = 200, the 75%
					// mark sits at dx + 50.
					int mark = dx + dw * (100 - threshold) / 100;
					Gfx.fill(mark, by - 2, mark + 1, by + 9, GOLD);
					Gfx.text(threshold + "%", dx, ty, GOLD, false);
					ty = Gfx.wrapped(Gfx.tr("elitemobs.codex.lucifer.phase" + threshold), dx + 26, ty, dw - 26, TEXT) + 3;
				}
				ty += 4;
				ty = stat("elitemobs.codex.ranks.health", mult(EliteTier.INFERNAL.getHealthMultiplier()), dx, ty, dw);
				ty = stat("elitemobs.codex.ranks.damage", mult(EliteTier.INFERNAL.getDamageMultiplier()), dx, ty, dw);
				Gfx.wrapped(Gfx.tr("elitemobs.codex.lucifer.scaling"), dx, ty + 2, dw, MUTED);
			}
		} else {
			// The ending: a growing, fading ring of bars under the Lucifer dust.
			float t = (this.time * 0.35f) % 1f;
			for (int i = 0; i < 9; i++) {
				// Bar i grows from 40% to 100% of 10 + 4i px per side while its alpha falls from
				// 200 toward 100.
				int r = (int) ((10 + i * 4) * (0.4f + 0.6f * t));
				int ry = floor - 20 + i * 3;
				Gfx.fill(mx - r, ry, mx + r, ry + 3, (shade(0xFFE0563B, 1f - i * 0.10f) & 0x00ffffff) | ((int) (200 * (1f - t * 0.5f)) << 24));
			}
			Gfx.itemScaled(EliteMobs.dust(4), mx - 24, ty + 8 + (float) Math.sin(this.time * 2f) * 2f, 3f);
			int by = Gfx.wrapped(Gfx.tr("elitemobs.codex.lucifer.collapse"), dx, ty, dw, TEXT) + 6;
			Gfx.text(Gfx.tr("elitemobs.codex.lucifer.rewards"), dx, by, GOLD, false);
			by += 12;
			for (int i = 1; i <= 3; i++) {
				Gfx.fill(dx + 1, by + 3, dx + 4, by + 6, GOLD);
				by = Gfx.wrapped(Gfx.tr("elitemobs.codex.lucifer.reward" + i), dx + 8, by,
						dw - 8, SOFT) + 1;
			}
		}
	}

	/** The altar: two soul sand blocks under the dragon head that caps them. */
	private void altar(int mx, int floor, float spin) {
		// Each layer is an invisible armour stand cached as altar0 to altar2, with the item passed
		// as the first equipment slot.
		Item[] layers = { Items.SOUL_SAND, Items.SOUL_SAND, Items.DRAGON_HEAD };
		float size = 44f;
		float step = size * 0.625f;
		for (int i = 0; i < layers.length; i++) {
			LivingEntity layer = models.get("altar" + i);
			if (layer == null) {
				layer = Gfx.create(Gfx.ARMOR_STAND);
				// Nothing is cached on failure, so creation is tried again next frame, unlike
				// model(), which stores null.
				if (layer == null)
					return;
				layer.setInvisible(true);
				Gfx.equip(layer, layers[i], null, null, null, null);
				models.put("altar" + i, layer);
			}
			// A layer that threw once while drawing is not drawn again, as in draw().
			if (this.broken.contains(layer))
				continue;
			if (i < 2)
				// Blocks rise from the floor up: stack slot i, counted from the bottom.
				show(layer, mx, floor + size * 1.44f - step * (i + 0.5f), size, spin, -18f);
			else {
				// The dragon head caps the stack.
				float head = size * 0.8f;
				// The head is scaled to 35.2 and placed at floor - 55 + 40.83, about floor -
				// 14.17.
				show(layer, mx, floor - step * 2 + head * 1.16f, head, spin, -18f);
			}
		}
	}

	private void forge(int x, int y, int w, int h) {
		UpgradeTier[] tiers = UpgradeTier.values();
		int s = this.selected[6];
		UpgradeTier tier = tiers[s];
		int col = color(tier.getColor());

		// The recipe strip: sword plus dust on the anvil gives the upgraded
		// sword, with the cost beside it.
		int fy = y;
		int fx = x + 4;
		Gfx.itemScaled(Items.DIAMOND_SWORD, fx, fy, 1.5f);
		Gfx.text("+", fx + 29, fy + 8, GOLD, true);
		Gfx.itemScaled(EliteMobs.dust(s), fx + 40, fy + (float) Math.sin(this.time * 2) * 1.5f, 1.5f);
		float flow = (this.time * 1.5f) % 1f;
		for (int i = 0; i < 3; i++) {
			// Each arrow's alpha pulses with a 0.18 phase lag behind the previous one, so the
			// brightness appears to travel right.
			int arrowX = fx + 72 + i * 7;
			Gfx.text(">", arrowX, fy + 8, (int) (0xFF * (0.3f + 0.7f *
					Math.abs((float) Math.sin((flow - i * 0.18f) * Math.PI)))) << 24 | 0xFFC857, false);
		}
		Gfx.itemScaled(Items.ANVIL, fx + 98, fy, 1.5f);
		Gfx.text("=", fx + 128, fy + 8, GOLD, true);
		// The result tile is tinted with the selected upgrade's colour.
		Gfx.gradient(fx + 138, fy - 1, fx + 138 + 26, fy + 25, 0x66000000 | (col & 0x00ffffff), 0x11000000);
		outline(fx + 138, fy - 1, 26, 26, shade(col, 0.7f));
		Gfx.itemScaled(Items.DIAMOND_SWORD, fx + 139, fy, 1.5f);
		String cost = Gfx.tr("elitemobs.codex.forge.cost", FORGE_COST[s]);
		Gfx.text(cost, x + w - Gfx.width(cost), fy + 8, 0xFF80FF20, true);

		// The ladder: every upgrade dust laid out for the eye to walk down.
		int hy = y + 30;
		// The value columns are measured back from the right edge, so they stay aligned at any
		// width.
		int dmgCol = w - 150;
		int armCol = w - 86;
		int costCol = w - 26;
		Gfx.text(Gfx.tr("elitemobs.codex.forge.col_dust"), x + 22, hy, MUTED, false);
		Gfx.text(Gfx.tr("elitemobs.codex.forge.col_weapon"), x + dmgCol, hy, MUTED, false);
		Gfx.text(Gfx.tr("elitemobs.codex.forge.col_armor"), x + armCol, hy, MUTED, false);
		Gfx.text(Gfx.tr("elitemobs.codex.forge.col_cost"), x + costCol, hy, MUTED, false);
		int ty = hy + 11;
		for (int i = 0; i < tiers.length; i++) {
			int py = ty + i * 16;
			int c = color(tiers[i].getColor());
			// An empty label makes the row only a highlight and click target; the dust icon and
			// name are drawn over it.
			row(6, i, x, py, w, 16, "", c);
			Gfx.item(EliteMobs.dust(i), x + 3, py);
			Gfx.text(Gfx.tr("item.elitemobs." + EliteMobs.DUST_NAMES[i]), x + 22, py + 4, c, false);
			// Weapon bonus is 4·(mult - 1) and armour 3·(mult - 1): a weapon multiplier of 1.25
			// shows +1.0 before formatting.
			Gfx.text("+" + number(4.0 * (tiers[i].getWeaponDamageMult() - 1.0)), x + dmgCol, py + 4, TEXT, false);
			Gfx.text("+" + number(3.0 * (tiers[i].getArmorPointMult() - 1.0)), x + armCol, py + 4, TEXT, false);
			Gfx.text(String.valueOf(FORGE_COST[i]), x + costCol, py + 4, 0xFF80FF20, false);
		}

		ty += tiers.length * 16 + 4;
		String weapon = enchants(tier.getWeaponBonusEnchants());
		String armor = enchants(tier.getArmorBonusEnchants());
		// When neither bonus map yields a name, the general rules text stands in for the
		// enchantment lines.
		if (weapon.isEmpty() && armor.isEmpty()) {
			ty = Gfx.wrapped(Gfx.tr("elitemobs.codex.forge.rules"), x, ty, w, SOFT);
			Gfx.wrapped(Gfx.tr("elitemobs.codex.forge.no_enchants"), x, ty + 3, w, MUTED);
		} else {
			ty = Gfx.wrapped(Gfx.tr("elitemobs.codex.forge.weapon", weapon), x, ty, w, SOFT);
			Gfx.wrapped(Gfx.tr("elitemobs.codex.forge.armor", armor), x, ty, w, SOFT);
		}
	}

	/** Enchantment names with roman-numeral levels; untranslated ones are skipped. */
	private static String enchants(Map<String, Integer> bonus) {
		List<String> parts = new ArrayList<>();
		for (Map.Entry<String, Integer> e : bonus.entrySet()) {
			// A translation equal to its own key is taken as missing, and that enchantment is left
			// out.
			String key = "enchantment.minecraft." + e.getKey();
			String name = Gfx.tr(key);
			int level = e.getValue();
			if (!name.equals(key) && level >= 1)
				parts.add(name + " " + ROMAN[Math.min(level, ROMAN.length) - 1]);
		}
		return String.join(", ", parts);
	}

	// ── widgets ───────────────────────────────────────────────────────────

	private void row(int ch, int index, int x, int y, int w, int h, String label, int argb) {
		// The active row gets a tinted gradient and a 2-px accent bar; labels of idle rows are
		// dimmed to 80%.
		boolean active = this.selected[ch] == index;
		boolean hover = hit(x, y, w, h);
		if (active) {
			Gfx.gradient(x, y, x + w, y + h, (argb & 0x00ffffff) | 0x55000000, (argb & 0x00ffffff) | 0x22000000);
			Gfx.fill(x, y, x + 2, y + h, argb);
		} else if (hover) {
			Gfx.fill(x, y, x + w, y + h, 0x1effffff);
		}
		if (!label.isEmpty())
			Gfx.text(label, x + 6, y + (h - 8) / 2, (active || hover) ? argb : shade(argb, 0.8f), false);
		if (hover && this.click)
			this.selected[ch] = index;
	}

	private void chip(int ch, int index, int x, int y, int w, String label, int argb) {
		boolean active = this.selected[ch] == index;
		boolean hover = hit(x, y, w, 16);
		// The active chip is filled with its colour at alpha 0x66; idle chips use a dark fill that
		// brightens on hover.
		Gfx.fill(x, y, x + w, y + 16, active ? (0x66000000 | (argb & 0x00ffffff)) : (hover ? 0x33ffffff : 0x44000000));
		outline(x, y, w, 16, active ? argb : shade(argb, 0.45f));
		Gfx.text(label, x + (w - Gfx.width(label)) / 2, y + 4, active ? 0xFFFFFFFF : argb, false);
		if (hover && this.click)
			this.selected[ch] = index;
	}

	// ── the models ────────────────────────────────────────────────────────

	private LivingEntity model(String key, EntityType<?> type, Item[] gear) {
		LivingEntity e = this.models.get(key);
		// A failed creation is stored as null too; containsKey then keeps it from being retried
		// each frame, and draw() shows "?".
		if (e == null && !this.models.containsKey(key)) {
			e = Gfx.create(type);
			if (e != null) {
				if (gear != null)
					Gfx.equip(e, gear[0], gear[1], gear[2], gear[3], gear[4]);
				// Only mobs given a weapon are made aggressive; the unarmed rank-0 and ground
				// models are not.
				if (e instanceof Mob mob && gear != null && gear[4] != null)
					mob.setAggressive(true);
			}
			this.models.put(key, e);
		}
		return e;
	}

	/** Draw a model standing on the pedestal, scaled to fit its box. */
	private void draw(LivingEntity e, float cx, float floor, float height, float spin) {
		if (e == null || this.broken.contains(e)) {
			centered("?", (int) cx, (int) floor - 14, 0xFF6F665B);
			return;
		}
		// The fit uses the larger of height and 1.4 × width: a model 1.95 high and 0.6 wide gets
		// box 1.95 and scale 84 / 2.15 ≈ 39.
		float box = Math.max(e.getBbHeight(), e.getBbWidth() * 1.4f);
		float scale = height / Math.max(1f, box + 0.2f);
		show(e, cx, floor, scale, spin, -12f);
	}

	private void show(LivingEntity e, float x, float feetY, float size, float yaw, float pose) {
		try {
			// The exception is logged once, because broken makes draw() and altar() skip the
			// entity afterward.
			Gfx.entity(e, x, feetY, size, yaw, pose);
		} catch (RuntimeException ex) {
			EliteMobs.LOGGER.warn("Codex: cannot draw {}", e.getType(), ex);
			this.broken.add(e);
		}
	}
}
