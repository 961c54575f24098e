package com.dalvovo;

import java.io.File;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;

/**
 * Starts the stand-in game in the test's JVM (one per test class) as the start command does, with
 * the mixins applied by the agent, and drives it as the window would.
 */
final class TestGame {
    static class_310 client;

    static class_310 start(File gameDir, String world, String server, String brand, String dimension) {
        // No test reaches the real Modrinth: an unused local port answers unless a test sets its own.
        System.setProperty("anchorpoint.modrinthApi", System.getProperty("anchorpoint.modrinthApi", "http://localhost:1"));
        String[] entry = server != null ? server.split("=", 2) : new String[2];
        client = new class_310(new class_310.Options(gameDir, world, entry[0], entry[1], brand, 12.5, 64, -5.5, dimension));
        client.start();
        client.runTick();
        client.render();
        return client;
    }

    static class_4185 button(String label) {
        for (class_364 child : client.field_1755.method_25396()) {
            if (child instanceof class_4185 b && b.method_25369().getString().equals(label)) return b;
        }
        throw new AssertionError("No button '" + label + "' on " + client.field_1755.getClass().getSimpleName());
    }

    static List<class_4185> buttons() {
        return client.field_1755.method_25396().stream().filter(c -> c instanceof class_4185).map(c -> (class_4185) c).toList();
    }

    static void click(class_339 widget) {
        click(widget.method_46426() + widget.method_25368() / 2, widget.method_46427() + widget.method_25364() / 2);
    }

    static void click(String label) {
        click(button(label));
    }

    static void click(double x, double y) {
        client.mouseX = (int) x;
        client.mouseY = (int) y;
        client.field_1755.method_25402(new class_11909(x, y, 0), false);
        ticks(1);
    }

    static void type(String text) {
        text.codePoints().forEach(client::charTyped);
        ticks(1);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            client.runTick();
            client.render();
        }
    }

    private TestGame() {}
}
