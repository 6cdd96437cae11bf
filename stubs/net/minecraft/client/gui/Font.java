// Stand-in for Minecraft's Font: fixed metrics (6 units a character, narrow ones less) and word wrapping.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Widths come from this fixed table, whereas Minecraft's Font measures each glyph of
            // its font and skips formatting codes.
            w += "i.,:;!|'".indexOf(c) >= 0 ? 2 : "l`".indexOf(c) >= 0 ? 3 : " It[]".indexOf(c) >= 0 ? 4
                    : "fk<>\"()*{}".indexOf(c) >= 0 ? 5 : 6;
        }
        return w;
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String s = text.getString();
        if (s.isEmpty()) return lines;
        for (String para : s.split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && width(next) > maxWidth) {
                    lines.add(FormattedCharSequence.forward(line, text.getStyle()));
                    next = word;
                }
                line = next;
                while (width(line) > maxWidth && line.length() > 1) {
                    int n = Math.max(1, maxWidth / 6);
                    lines.add(FormattedCharSequence.forward(line.substring(0, n), text.getStyle()));
                    line = line.substring(n);
                }
            }
            lines.add(FormattedCharSequence.forward(line, text.getStyle()));
        }
        return lines;
    }
}
