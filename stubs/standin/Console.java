// Stand-in for playing the game: reads the player's actions from stdin and prints what the player sees and what the log says.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        Host host = Host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                run(host, line);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                Host.out("[console] cannot: " + line + " (" + e.getMessage() + ")");
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    static void run(Host host, String line) throws Exception {
        ServerPlayer player = host.player;
        Minecraft mc = Minecraft.getInstance();
        if (line.startsWith("/")) {
            mc.player.connection.sendCommand(line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> host.tick(Integer.parseInt(a[1]));
            case "press" -> mc.pressKey(Integer.parseInt(a[1]), a.length > 2 && a[2].equals("ctrl"));
            case "click" -> mc.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "screen" -> {
                mc.saveScreen(Path.of(a[1]));
                Host.out("[console] saved " + a[1]);
            }
            case "give" -> {
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                Host.out("[console] given " + describe(stack));
                player.getInventory().add(stack);
            }
            case "wear" -> {
                for (int i = 1; i < a.length; i++) {
                    ItemStack stack = new ItemStack(item(a[i]));
                    EquipmentSlot slot = stack.get(DataComponents.EQUIPPABLE).slot();
                    player.setItemSlot(slot, stack);
                    Host.out("[console] wearing " + describe(stack) + " (" + slot.name().toLowerCase(Locale.ROOT) + ")");
                }
            }
            case "xp" -> {
                player.giveExperienceLevels(Integer.parseInt(a[1]));
                Host.out("[console] level " + player.experienceLevel);
            }
            case "anvil" -> anvil(player, item(a[1]), item(a[2]));
            case "use" -> use(player, item(a[1]), new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])),
                    Direction.valueOf(a[5].toUpperCase(Locale.ROOT)));
            case "attack" -> {
                // The nearest living mob within 64 blocks of the player's box is hit here; in the
                // game a player can only strike an entity within about three blocks.
                List<Mob> mobs = player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64), Mob::isAlive);
                Mob target = mobs.stream().min(Comparator.comparingDouble(player::distanceToSqr)).orElse(null);
                if (target == null) {
                    Host.out("[console] no living mob near");
                    return;
                }
                player.attack(target);
                Host.out("[console] hit " + target.getName().getString() + ": " + target.getHealth() + " health left");
            }
            default -> Host.out("[console] unknown verb: " + a[0]);
        }
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    /** The player puts both stacks from the inventory into an anvil, takes the result, then closes it (the rest goes back). */
    private static void anvil(ServerPlayer player, Item left, Item right) {
        Inventory inv = player.getInventory();
        AnvilMenu menu = new AnvilMenu(0, inv);
        menu.setItem(0, 0, take(inv, left));
        menu.setItem(1, 0, take(inv, right));
        int cost = menu.getCost();
        ItemStack result = menu.quickMoveStack(player, 2);
        if (result.isEmpty()) {
            Host.out("[anvil] no result" + (menu.getResultItem().isEmpty() ? "" : " taken: " + describe(menu.getResultItem()) + " needs " + cost + " levels"));
        } else {
            Host.out("[anvil] result for " + cost + " levels: " + describe(result));
        }
        List<ItemStack> slots = menu.getItems();
        Host.out("[anvil] left slot: " + describe(slots.get(0)) + "; right slot: " + describe(slots.get(1)) + "; level " + player.experienceLevel);
        inv.add(slots.get(0));
        inv.add(slots.get(1));
    }

    private static ItemStack take(Inventory inv, Item item) {
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(item)) {
                inv.setItem(i, ItemStack.EMPTY);
                return stack;
            }
        }
        throw new IllegalArgumentException("the player has no " + BuiltInRegistries.ITEM.getKey(item) + " (give it first)");
    }

    /** As the game does: UseBlockCallback first; when it passes, a block item is placed against the face (a head on a side is its wall head). */
    private static void use(ServerPlayer player, Item item, BlockPos pos, Direction face) {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item));
        ServerLevel level = player.serverLevel();
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos, false);
        InteractionResult r = UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit);
        if (r != InteractionResult.PASS || !(item instanceof BlockItem blockItem)) {
            Host.out("[console] used " + BuiltInRegistries.ITEM.getKey(item) + ": " + r);
            return;
        }
        // Only the dragon head swaps to its wall form here; in the game every standing-and-wall
        // item, such as the other heads and torches, places its wall block on a side face and
        // turns it away from the wall.
        Block block = blockItem.getBlock() == Blocks.DRAGON_HEAD && face.getStepY() == 0 ? Blocks.DRAGON_WALL_HEAD : blockItem.getBlock();
        BlockPos at = pos.relative(face);
        // The block is written whatever stands at that spot, and the held stack is never used up;
        // the game places only into a replaceable block and takes one item unless the player is in
        // creative.
        level.setBlock(at, block.defaultBlockState(), 3);
        Host.out("[console] placed " + block.name + " at " + at.getX() + " " + at.getY() + " " + at.getZ());
    }

    /** A stack with its name, enchantments, attribute modifiers and lore. */
    static String describe(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        StringBuilder sb = new StringBuilder(stack.getCount() + " x " + stack.getHoverName().getString());
        ItemEnchantments ench = stack.get(DataComponents.ENCHANTMENTS);
        if (ench != null) {
            for (var e : ench.keySet()) sb.append("\n    enchantment ").append(e.value().description().getString()).append(' ').append(ench.getLevel(e));
        }
        ItemAttributeModifiers mods = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (mods != null) {
            for (ItemAttributeModifiers.Entry m : mods.modifiers()) {
                sb.append("\n    modifier ").append(m.attribute().unwrapKey().map(k -> k.identifier().toString()).orElse("?"))
                        .append(' ').append(m.modifier().amount()).append(' ').append(m.modifier().operation())
                        .append(" (").append(m.modifier().id()).append(", ").append(m.slot()).append(')');
            }
        }
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) for (var l : lore.lines()) sb.append("\n    lore ").append(l.getString());
        return sb.toString();
    }
}
