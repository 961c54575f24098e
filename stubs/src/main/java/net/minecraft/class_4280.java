/*
 * Rows sit like the game's entry list (220 wide, centred, starting 4 below the top), but the
 * background, separators and scrollbar are plain filled rectangles where the game draws textures.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's AlwaysSelectedEntryListWidget (with its EntryListWidget base): rows of
 * one height under a top padding of 4, scrolled by the wheel, one selected entry, entries placed
 * by their index.
 */
public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_339 {
    protected final class_310 field_22740;
    protected final int field_62109;
    protected boolean field_22744 = true;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private E focusedEntry;
    private double scrollY;

    public class_4280(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22740 = client;
        this.field_62109 = itemHeight;
    }

    public List<E> method_25396() { return children; }

    protected int method_25321(E entry) {
        entry.list = this;
        children.add(entry);
        return children.size() - 1;
    }

    protected void method_25339() {
        children.clear();
        selected = null;
        scrollY = 0;
    }

    public void method_25313(E entry) { selected = entry; }

    public E method_25334() { return selected; }

    public E method_25336() { return focusedEntry; }

    public class_364 method_25399() { return focusedEntry; }

    protected int method_25340() { return children.size(); }

    public int method_25342() { return method_46426() + field_22758 / 2 - method_25322() / 2 + 2; }

    public int method_25322() { return 220; }

    protected int method_65507() { return method_46426() + field_22758 - 6; }

    public int method_25337(int index) { return method_46427() + 4 - (int) scrollY + index * field_62109; }

    public int method_25319(int index) { return method_25337(index) + field_62109; }

    public double method_44387() { return scrollY; }

    public int method_44390() { return Math.max(0, children.size() * field_62109 + 8 - field_22759); }

    public void method_44382(double scroll) { scrollY = Math.max(0, Math.min(method_44390(), scroll)); }

    private E entryAt(double mouseX, double mouseY) {
        int index = (int) Math.floor((mouseY - method_46427() + scrollY - 4) / field_62109);
        return mouseX >= method_25342() && mouseX <= method_25342() + method_25322() && mouseY >= method_46427()
                && mouseY < method_55443() && index >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!method_25405(click.comp_4798(), click.comp_4799())) return false;
        E entry = entryAt(click.comp_4798(), click.comp_4799());
        if (entry == null) return false;
        focusedEntry = entry;
        method_25313(entry);
        entry.method_25402(click, doubled);
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        method_44382(scrollY - verticalAmount * field_62109 / 2.0);
        return true;
    }

    protected void method_57715(class_332 context) {
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_55443(), 0x80000000);
    }

    protected void method_57713(class_332 context) {
        context.method_25294(method_46426(), method_46427() - 1, method_46426() + field_22758, method_46427(), 0xFF606060);
        context.method_25294(method_46426(), method_55443(), method_46426() + field_22758, method_55443() + 1, 0xFF606060);
    }

    protected void method_25311(class_332 context, int mouseX, int mouseY, float delta) {
        E hovered = method_25405(mouseX, mouseY) ? entryAt(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            if (method_25319(i) < method_46427() || method_25337(i) > method_55443()) continue;
            E entry = children.get(i);
            if (entry == selected) {
                // Fills the whole row grey, while the game draws a one-pixel frame, grey or white
                // when focused, around a black row.
                context.method_25294(method_25342() - 2, method_25337(i) - 2, method_25342() + method_25322() + 2, method_25319(i) - 2, 0xFF808080);
            }
            entry.method_25343(context, mouseX, mouseY, entry == hovered, delta);
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_57715(context);
        context.method_44379(method_46426(), method_46427(), method_46426() + field_22758, method_55443());
        method_25311(context, mouseX, mouseY, delta);
        context.method_44380();
        method_57713(context);
        if (method_44390() > 0) {
            int track = field_22759, thumb = Math.max(32, track * track / (children.size() * field_62109 + 8));
            int thumbY = method_46427() + (int) (scrollY * (track - thumb) / method_44390());
            context.method_25294(method_65507(), method_46427(), method_65507() + 6, method_55443(), 0xFF000000);
            context.method_25294(method_65507(), thumbY, method_65507() + 6, thumbY + thumb, 0xFF808080);
        }
    }

    /**
     * Stand-in for the list's entry; its top follows its index in the list.
     */
    public abstract static class class_4281<E extends class_4281<E>> implements class_364 {
        class_4280<E> list;

        public int method_46427() {
            return list.method_25337(list.method_25396().indexOf(this));
        }

        public abstract void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta);

        public abstract class_2561 method_37006();
    }
}
