package net.minecraft;

/**
 * Stand-in for Minecraft's Click: where the mouse was and which button.
 */
public record class_11909(double comp_4798, double comp_4799, int button) {
    public int method_74245() {
        return button;
    }
}
