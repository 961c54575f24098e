package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's MinecraftClient: the game folder, the screen shown, the player's world
 * or server, the tasks queued for the game loop, and the input the window hands on. One tick runs
 * the queued tasks, ticks the screen and fires END_CLIENT_TICK; a frame draws the game view or
 * title background and the screen into the framebuffer.
 */
public class class_310 {
    public static final int WIDTH = 960, HEIGHT = 540;
    private static class_310 instance;

    /** What the start command set: the world, the server, where the player stands. */
    public record Options(File gameDir, String worldName, String serverName, String serverAddress, String brand,
                          double x, double y, double z, String dimension) {}

    public final Options options;
    public final File field_1697;
    public class_437 field_1755;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();
    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final class_276 framebuffer = new class_276(WIDTH, HEIGHT);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_642 serverEntry;
    private class_1132 server;
    private class_634 networkHandler;
    private volatile boolean running = true;
    public volatile int mouseX, mouseY;
    private long lastClick;

    public class_310(Options options) {
        instance = this;
        this.options = options;
        this.field_1697 = options.gameDir();
        field_1697.mkdirs();
        // Fabric runs the client entrypoints once the client exists.
        FabricLoader.getInstance().invokeClientEntrypoints();
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    public class_1060 method_1531() { return textureManager; }

    public class_276 method_1522() { return framebuffer; }

    public class_642 method_1558() { return serverEntry; }

    public class_1132 method_1576() { return server; }

    public class_634 method_1562() { return networkHandler; }

    public boolean isRunning() { return running; }

    public void scheduleStop() { running = false; }

    /** Queues the task for the game loop, as the game does even on its own thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Shows the screen at the window's size; null shows the game, or the title screen outside a world. */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1724 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, WIDTH, HEIGHT);
    }

    /** The loop has started: the title screen shows and CLIENT_STARTED fires. */
    public void start() {
        method_1507(null);
        ClientLifecycleEvents.CLIENT_STARTED.invoke(l -> l.onClientStarted(this));
    }

    public void runTick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoke(l -> l.onEndTick(this));
    }

    public void render() {
        synchronized (framebuffer) {
            class_332 context = new class_332(framebuffer.image, textureManager);
            if (field_1724 != null) {
                context.method_25296(0, 0, WIDTH, HEIGHT, 0xFF78A7FF, 0xFF3E7D2E);
                String where = String.format("%s | X %.1f Y %.1f Z %.1f | %s",
                        serverEntry != null ? serverEntry.field_3752 + " (" + serverEntry.field_3761 + ")" : server.method_27728().method_150(),
                        field_1724.method_23317(), field_1724.method_23318(), field_1724.method_23321(),
                        field_1724.method_73183().method_27983().method_29177());
                context.method_25303(field_1772, where, 4, 4, 0xFFFFFFFF);
                if (field_1755 != null) context.method_25294(0, 0, WIDTH, HEIGHT, 0x80101010);
            } else {
                context.method_25296(0, 0, WIDTH, HEIGHT, 0xFF2B2B3A, 0xFF101018);
            }
            if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, 0);
            context.drawDeferred(field_1772);
        }
    }

    public void joinWorld() {
        server = new class_1132(options.worldName());
        enter(new class_634(null));
    }

    public void joinServer() {
        serverEntry = new class_642(options.serverName(), options.serverAddress());
        enter(new class_634(options.brand()));
    }

    private void enter(class_634 handler) {
        networkHandler = handler;
        field_1724 = new class_746(new class_1937(options.dimension()), options.x(), options.y(), options.z());
        ClientPlayConnectionEvents.JOIN.invoke(l -> l.onPlayReady(handler, new PacketSender() {}, this));
        method_1507(null);
    }

    /** DISCONNECT fires while player, world and server are still there. */
    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoke(l -> l.onPlayDisconnect(networkHandler, this));
        field_1724 = null;
        server = null;
        serverEntry = null;
        networkHandler = null;
        method_1507(null);
    }

    public void mouseClicked(double x, double y, int button) {
        long now = System.currentTimeMillis();
        boolean doubled = now - lastClick < 250;
        lastClick = now;
        if (field_1755 != null) field_1755.method_25402(new class_11909(x, y, button), doubled);
    }

    public void keyPressed(int key) {
        if (field_1755 != null) field_1755.method_25404(new class_11908(key));
        else if (key == 256 && field_1724 != null) method_1507(new class_433(true));
    }

    public void charTyped(int codePoint) {
        if (field_1755 != null) field_1755.method_25400(new class_11905(codePoint));
    }

    public void mouseScrolled(double x, double y, double amount) {
        if (field_1755 != null) field_1755.method_25401(x, y, 0, amount);
    }
}
