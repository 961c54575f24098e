package net.minecraft;

/**
 * Stand-in for Minecraft's ClickableWidget: position, size, label, tooltip, active and focus.
 */
public abstract class class_339 implements class_364, class_4068 {
    protected int field_22758;
    protected int field_22759;
    private int x, y;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean focused;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public void method_46421(int x) { this.x = x; }

    public void method_46419(int y) { this.y = y; }

    public int method_25368() { return field_22758; }

    public int method_25364() { return field_22759; }

    public void method_25358(int width) { this.field_22758 = width; }

    public int method_55443() { return y + field_22759; }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) return false;
        // No sound here; the game plays the button press sound before onClick.
        onClick(click);
        return true;
    }

    protected void onClick(class_11909 click) {}

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        method_48579(context, mouseX, mouseY, delta);
        // Shown at once and only while the mouse is over an active widget; the game also shows it
        // on an inactive widget or on keyboard focus, after any delay set.
        if (tooltip != null && method_25405(mouseX, mouseY)) {
            context.method_51438(class_310.method_1551().field_1772, tooltip.comp_1405(), mouseX, mouseY);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);
}
