// Stand-in for Minecraft's ConfirmLinkScreen: asks before a link is opened, then goes back to the screen it came from.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import standin.Host;

public class ConfirmLinkScreen extends Screen {
    private static final int MOUSE_LEFT = 0;

    private final Screen last;
    private final URI uri;

    private ConfirmLinkScreen(Screen last, URI uri) {
        super(Component.literal("Do you want to open this link?"));
        this.last = last;
        this.uri = uri;
    }

    public static void confirmLinkNow(Screen last, URI uri) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(last, uri));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        centered(graphics, title.getString(), height / 2 - 40, 0xFFFFFFFF);
        centered(graphics, uri.toString(), height / 2 - 25, 0xFF55FFFF);
        String[] labels = {"Open", "Cancel"};
        for (int i = 0; i < 2; i++) {
            int x = buttonX(i);
            int y = height / 2;
            boolean hover = button(mouseX, mouseY) == i;
            graphics.fill(x, y, x + 100, y + 20, hover ? 0xFF6A6A6A : 0xFF3C3C3C);
            graphics.fill(x, y + 19, x + 100, y + 20, 0xFF000000);
            String s = labels[i];
            graphics.text(minecraft.font, s, x + (100 - minecraft.font.width(s)) / 2, y + 6,
                    hover ? 0xFFFFFFA0 : 0xFFFFFFFF, true);
        }
    }

    private void centered(GuiGraphicsExtractor graphics, String s, int y, int argb) {
        graphics.text(minecraft.font, s, (width - minecraft.font.width(s)) / 2, y, argb, true);
    }

    private int buttonX(int i) {
        return width / 2 - 105 + i * 110;
    }

    private int button(double x, double y) {
        for (int i = 0; i < 2; i++) {
            if (x >= buttonX(i) && x < buttonX(i) + 100 && y >= height / 2 && y < height / 2 + 20) return i;
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != MOUSE_LEFT) return false;
        int b = button(event.x(), event.y());
        // Open only writes the link to the host output, whereas Minecraft's screen opens it in the
        // system browser.
        if (b == 0) Host.out("[link] open " + uri);
        if (b >= 0) onClose();
        return b >= 0;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(last);
    }
}
