/*
 * Gives the menu screens one static toolkit for drawing, previewing mobs, changing screens,
 * messaging and reading input. begin stores the frame's graphics target in a shared field, and
 * every drawing helper after it paints into that target, so begin must run first in each frame.
 * Mob previews go in three steps: create builds a living entity in the client level, equip gives
 * it gear, and entity draws it upright and facing the viewer. The remaining helpers reach through
 * the Minecraft singleton and quietly do nothing, or return a fallback, when no player or level
 * exists.
 */
package net.valreren.elitemobs.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.net.URI;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * In-UI rendering, input and game-interface helpers used by the menus: keys,
 * colours, fills, text, items, models, screens and world reads.
 */
final class Gfx {

    // Key codes used by the menus.
    static final int KEY_UP = 82;
    static final int KEY_DOWN = 81;
    static final int KEY_LEFT = 80;
    static final int KEY_RIGHT = 79;
    static final int KEY_ENTER = 40;
    static final int KEY_F3 = 60;
    static final int KEY_MENU = 12;
    /**
     * Codes tested by ctrlDown, where any single one held counts as Ctrl being down.
     */
    private static final int[] KEYS_CTRL = {224, 228, 227, 231};

    /**
     * Button index compared with MouseButtonEvent.button(); left-click targets only react when it
     * equals this value, the left button's index 0.
     */
    static final int MOUSE_LEFT = 0;

    // Candidate creatures for each ground layer.
    static final EntityType<?>[][] GROUNDS = {
            {
                    EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.SPIDER, EntityTypes.CREEPER,
                    EntityTypes.HUSK, EntityTypes.DROWNED, EntityTypes.STRAY, EntityTypes.PILLAGER,
                    EntityTypes.VINDICATOR, EntityTypes.IRON_GOLEM, EntityTypes.RAVAGER, EntityTypes.ENDERMAN,
                    EntityTypes.EVOKER, EntityTypes.WITCH, EntityTypes.ZOMBIE_VILLAGER, EntityTypes.CAVE_SPIDER
            },
            {
                    EntityTypes.ZOMBIFIED_PIGLIN, EntityTypes.PIGLIN, EntityTypes.PIGLIN_BRUTE, EntityTypes.HOGLIN,
                    EntityTypes.ZOGLIN, EntityTypes.WITHER_SKELETON, EntityTypes.BLAZE, EntityTypes.GHAST,
                    EntityTypes.STRIDER
            },
            {EntityTypes.ENDERMAN, EntityTypes.SHULKER},
    };

    static final EntityType<?>[] RANK_MOBS =
            {EntityTypes.ZOMBIE, EntityTypes.SKELETON, EntityTypes.WITHER_SKELETON, EntityTypes.PIGLIN_BRUTE, EntityTypes.VINDICATOR};
    static final EntityType<?> ZOMBIE = EntityTypes.ZOMBIE;
    static final EntityType<?> VINDICATOR = EntityTypes.VINDICATOR;
    static final EntityType<?> ARMOR_STAND = EntityTypes.ARMOR_STAND;

    /**
     * Graphics target shared by every drawing helper. It is set only by begin and kept between
     * frames, so a helper called before the first begin finds it null.
     */
    private static GuiGraphicsExtractor g;
    /**
     * Ids for preview models, increased once per entity made by create, so no two models created
     * here share an id.
     */
    private static int nextModelId = 1_000_000_000;

    private Gfx() {
    }

    /**
     * Binds the graphics the upcoming draw calls paint into; called once per
     * screen frame.
     */
    static void begin(GuiGraphicsExtractor graphics) {
        g = graphics;
    }

    private static Font font() {
        return Minecraft.getInstance().font;
    }

    static String tr(final String key, final Object... args) {
        return I18n.get(key, args);
    }

    static int rgb(final ChatFormatting format) {
        // Formats that carry no colour give null here; those fall back to white, and the result is
        // plain RGB without alpha.
        final TextColor color = TextColor.fromLegacyFormat(format);
        return color == null ? 0xFFFFFF : color.getValue();
    }

    // --- geometry ---------------------------------------------------------

    static void fill(final int x0, final int y0, final int x1, final int y1, final int argb) {
        g.fill(x0, y0, x1, y1, argb);
    }

    static void gradient(final int x0, final int y0, final int x1, final int y1, final int top, final int bottom) {
        // The colour runs vertically, from top on the first row to bottom on the last.
        g.fillGradient(x0, y0, x1, y1, top, bottom);
    }

    // --- text -------------------------------------------------------------

    static int width(final String s) {
        // Width at scale 1. Callers of textScaled multiply it by the scale themselves, as the
        // panel title code does with 1.5.
        return font().width(s);
    }

    static void text(final String s, final int x, final int y, final int argb, final boolean shadow) {
        g.text(font(), s, x, y, argb, shadow);
    }

    static void textScaled(final String s, final float x, final float y, final float scale, final int argb) {
        final Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        // Translating before scaling keeps x and y in screen pixels while the text grows from that
        // corner; the pop restores the pose for later draws.
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(font(), s, 0, 0, argb, true);
        pose.popMatrix();
    }

    /**
     * Draws word-wrapped text and returns the y position below it.
     */
    static int wrapped(final String s, final int x, final int y, final int maxWidth, final int argb) {
        int yy = y;
        final List<FormattedCharSequence> lines = font().split(Component.literal(s), maxWidth);
        for (final FormattedCharSequence line : lines) {
            // Each wrapped line takes a fixed 10 pixels. Three lines started at y 20 return 50.
            g.text(font(), line, x, yy, argb, false);
            yy += 10;
        }
        return yy;
    }

    static int wrappedHeight(final String s, final int maxWidth) {
        // Uses the same 10 pixel step as wrapped, so a height measured here matches what wrapped
        // later draws.
        return font().split(Component.literal(s), maxWidth).size() * 10;
    }

    // --- items ------------------------------------------------------------

    static void item(final Item item, final int x, final int y) {
        // A fresh stack of one item is built on every call.
        g.item(new ItemStack(item), x, y);
    }

    /**
     * Draws an item scaled about its top-left corner.
     */
    static void itemScaled(final Item item, final float x, final float y, final float scale) {
        final Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.item(new ItemStack(item), 0, 0);
        pose.popMatrix();
    }

    // --- scissor ----------------------------------------------------------

    static void scissor(final int x0, final int y0, final int x1, final int y1) {
        // Limits later drawing to this rectangle until endScissor is called.
        g.enableScissor(x0, y0, x1, y1);
    }

    static void endScissor() {
        g.disableScissor();
    }

    // --- live entity models -------------------------------------------------

    /**
     * Creates a preview model, or {@code null} outside a world or for a
     * non-living type.
     */
    static LivingEntity create(final EntityType<?> type) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }
        // The id is set before the living check, so a non-living type still uses up an id even
        // though null is returned.
        final Entity e = type.create(mc.level, EntitySpawnReason.LOAD);
        if (e != null) {
            e.setId(nextModelId++);
        }
        return e instanceof LivingEntity living ? living : null;
    }

    static void equip(final LivingEntity e, final Item head, final Item chest, final Item legs, final Item feet, final Item hand) {
        // The items and slots arrays are matched by index. A null item skips its slot and leaves
        // whatever is already there.
        final Item[] items = {head, chest, legs, feet, hand};
        final EquipmentSlot[] slots = {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                EquipmentSlot.FEET, EquipmentSlot.MAINHAND
        };
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                e.setItemSlot(slots[i], new ItemStack(items[i]));
            }
        }
    }

    static String name(final EntityType<?> type) {
        // Localised display name of the type.
        return type.getDescription().getString();
    }

    /**
     * Renders a mob model facing the viewer with its feet at the given screen
     * point, at {@code size} times its normal scale and tilted by {@code pitch}
     * degrees; the name tag, shadow and outline are cleared.
     */
    @SuppressWarnings("deprecation")
    static void entity(final LivingEntity e, final float x, final float feetY, final float size, final float yaw, final float pitch) {
        // Each angle and its previous-tick copy get the same value, so interpolation returns this
        // yaw at any partial tick. Pitch is zeroed because the tilt comes from the camera rotation
        // instead.
        e.yBodyRot = yaw;
        e.yBodyRotO = yaw;
        e.setYRot(yaw);
        e.yRotO = yaw;
        e.yHeadRot = yaw;
        e.yHeadRotO = yaw;
        e.setXRot(0f);
        e.xRotO = 0f;

        // rotZ(pi) turns the model upright; rotX(pitch) tilts it toward the viewer.
        final var pose = new Quaternionf().rotateZ((float) Math.PI);
        // Degrees to radians.
        final var camera = new Quaternionf().rotateX(pitch * (float) (Math.PI / 180.0));
        pose.mul(camera);

        final float half = e.getBbHeight() / 2f;
        // Half the side of the square clip box: the larger of the height and twice the width,
        // times size, plus a 24 pixel margin. Height 2, width 0.6 and size 30 give max(2, 1.2) ×
        // 30 + 24 = 84, so the box spans cx ± 84.
        final int reach = (int) (size * Math.max(e.getBbHeight(), e.getBbWidth() * 2f)) + 24;
        final int cx = Math.round(x);
        // The centre point sits half the scaled height above the feet. In the same example, cy is
        // feetY − 30.
        final int cy = Math.round(feetY - half * size);

        @SuppressWarnings("deprecation") final EntityRenderState state =
                Minecraft.getInstance().getEntityRenderDispatcher().extractEntity(e, 1f);
        // These overrides change only the extracted state; the entity itself keeps its own values.
        state.lightCoords = 0xF000F0;
        state.shadowRadius = 0f;
        state.outlineColor = 0;
        state.nameTag = null;

        // The offset of half the bounding height pairs with cy being raised by half × size, so the
        // feet land on feetY.
        g.entity(state, size, new Vector3f(0, half, 0), pose, camera, cx - reach, cy - reach, cx + reach, cy + reach);
    }

    // --- screens & client side effects -------------------------------------

    static Screen screen() {
        // Null when no screen is showing, which screenOpen relies on.
        return Minecraft.getInstance().gui.screen();
    }

    static boolean screenOpen() {
        return screen() != null;
    }

    /**
     * Queues work to run later on the client thread.
     */
    static void later(final Runnable action) {
        // Defers the action to the client's task queue rather than running it inside the current
        // call.
        Minecraft.getInstance().execute(action);
    }

    static void open(final Screen screen) {
        Minecraft.getInstance().setScreenAndShow(screen);
    }

    static void openLink(final String url) {
        // The current screen is passed as the parent. URI.create throws IllegalArgumentException
        // for a malformed string.
        ConfirmLinkScreen.confirmLinkNow(screen(), URI.create(url));
    }

    static int playerTicks() {
        final Minecraft mc = Minecraft.getInstance();
        // −1 stands for no player.
        return mc.player == null ? -1 : mc.player.tickCount;
    }

    static String keyName(final KeyMapping key) {
        return key.getTranslatedKeyMessage().getString();
    }

    /**
     * Sends a translated, gold-tinted system message to the local player.
     */
    static void chat(final String key, final Object... args) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Dropped without notice when no player exists. The key is resolved with its
            // arguments, and the whole message is styled gold.
            mc.player.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.GOLD));
        }
    }

    // --- server commands ----------------------------------------------------

    static void command(final String command) {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // Does nothing outside a connection with a player.
            mc.player.connection.sendCommand(command);
        }
    }

    static boolean serverHas(final String command) {
        final Minecraft mc = Minecraft.getInstance();
        // Checks only a top-level node of the command tree the server sent; it is false when there
        // is no player.
        return mc.player != null && mc.player.connection.getCommands().getRoot().getChild(command) != null;
    }

    // --- input ------------------------------------------------------------

    /**
     * Whether any of the Ctrl-style modifier keys is held.
     */
    static boolean ctrlDown() {
        for (final int key : KEYS_CTRL) {
            // Stops at the first held key.
            if (keyDown(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key code a {@link KeyMapping} is bound to, or -1.
     */
    static int keyCode(final KeyMapping key) {
        final String name = key.saveString();
        // Only keyboard bindings are converted; mouse and other bindings fall through to −1.
        if (name.startsWith("key.keyboard.")) {
            return InputConstants.getKey(name).getValue();
        }
        return -1; // not a keyboard binding
    }

    static boolean keyDown(final int key) {
        // Raw held state with no edge detection. InfernalScreen.pressed adds the single-frame
        // press check on top of this.
        return InputConstants.isKeyDown(key);
    }
}
