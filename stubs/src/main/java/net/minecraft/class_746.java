package net.minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for Minecraft's ClientPlayerEntity: where the player stands and in which world.
 */
public class class_746 {
    private static final Logger LOGGER = LogManager.getLogger("Minecraft");
    private final class_1937 world;
    private final double x, y, z;

    public class_746(class_1937 world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_1937 method_73183() { return world; }

    /** The game shows it above the hotbar; the stand-in logs it. */
    public void method_7353(class_2561 message, boolean overlay) {
        LOGGER.info("[Player message] {}", message.getString());
    }
}
