// Stand-in for Minecraft's client: the local player, the open screen, input, chat, and frames drawn into images.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import standin.Host;

public class Minecraft {
    /** The window in screen units, and the pixels per unit of a saved frame. */
    private static final int WIDTH = 480, HEIGHT = 270, SCALE = 2;
    private static final int KEY_LEFT_CONTROL = 224;
    private static final int MOUSE_LEFT = 0;
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final ClientLevel level = new ClientLevel();
    public final LocalPlayer player = new LocalPlayer(level, new ClientPacketListener());
    public Screen screen;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private double mouseX, mouseY;

    /**
     * Created on first call here, whereas Minecraft sets its instance in its constructor.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Unlike Minecraft, the old screen's removed() is never called, and closing never opens a
     * title or death screen.
     */
    public void setScreen(Screen next) {
        if (screen == null && next == null) return;
        screen = next;
        if (next == null) {
            Host.out("[screen] closed");
            return;
        }
        next.init(this, WIDTH, HEIGHT);
        Host.out("[screen] open " + next.getClass().getSimpleName());
    }

    public void setScreenAndShow(Screen next) {
        setScreen(next);
    }

    /** One client tick: queued tasks, the player's age, the screen's tick, END_CLIENT_TICK, one frame; then keys go up, and a frame sees them up. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        player.tickCount++;
        if (screen != null) screen.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (screen != null) frame();
        if (InputConstants.releaseAll() && screen != null) frame();
    }

    /** Draws the open screen (over a plain backdrop for the world) into an image of the window. */
    private BufferedImage frame() {
        BufferedImage image = new BufferedImage(WIDTH * SCALE, HEIGHT * SCALE, BufferedImage.TYPE_INT_RGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, SCALE);
        graphics.fillGradient(0, 0, WIDTH, HEIGHT, 0xFF7BA4FF, 0xFF5D8A3A);
        Screen s = screen;
        if (s != null) s.extractRenderState(graphics, (int) mouseX, (int) mouseY, 1f);
        return image;
    }

    public void receiveSystemMessage(Component message, boolean overlay) {
        if (ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) {
            Host.out("[chat] " + message.getString());
        }
    }

    /** A key (USB HID code) goes down until the end of the next tick; the open screen, or else the key bindings, get it. */
    public void pressKey(int hid, boolean ctrl) {
        InputConstants.press(hid);
        if (ctrl) InputConstants.press(KEY_LEFT_CONTROL);
        if (screen != null) screen.keyPressed(new KeyEvent(hid));
        else KeyMapping.click(hid);
    }

    /** A left click at (x, y) in screen units; the mouse stays there. */
    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseClicked(new MouseButtonEvent(x, y, MOUSE_LEFT), false);
    }

    public void saveScreen(Path png) throws IOException {
        ImageIO.write(frame(), "png", png.toFile());
    }
}
