package net.minecraft;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's TextFieldWidget: typing at the end of the text while focused,
 * backspace, a placeholder, a maximum length and a listener told of every change.
 */
public class class_342 extends class_339 {
    private final class_327 renderer;
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private boolean drawsBackground = true;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.renderer = renderer;
    }

    public void method_1888(boolean editable) { this.editable = editable; }

    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text.substring(0, maxLength));
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    public String method_1882() { return text; }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    private boolean isActive() {
        return field_22764 && field_22763 && method_25370() && editable;
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!isActive()) return false;
        // Backspace is the only key handled; the game also moves the cursor, selects, deletes
        // forward, and copies, cuts or pastes.
        if (input.comp_4795() == 259) {
            if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        int codePoint = input.comp_4793();
        // Accepts the section sign, which the game refuses; only control characters and delete are
        // turned away.
        if (!isActive() || codePoint < 32 || codePoint == 127) return false;
        if (text.length() < maxLength) method_1852(text + Character.toString(codePoint));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + field_22758 + 1, y + field_22759 + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        }
        int textY = y + (field_22759 - 8) / 2;
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            context.method_27535(renderer, placeholder, x + 4, textY, 0xFF707070);
        } else {
            // The underscore stays on while focused; the game blinks it, every 300 ms.
            context.method_25303(renderer, text + (method_25370() ? "_" : ""), x + 4, textY, 0xFFE0E0E0);
        }
    }
}
