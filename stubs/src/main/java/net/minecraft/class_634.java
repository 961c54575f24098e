package net.minecraft;

/**
 * Stand-in for Minecraft's ClientPlayNetworkHandler: the server brand it was told.
 */
public class class_634 {
    private final String brand;

    public class_634(String brand) {
        this.brand = brand;
    }

    public String method_52790() {
        return brand;
    }
}
