/*
 * Shows the game in a Swing frame instead of a GLFW window and passes AWT input to the client.
 */
package net.minecraft.client.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.minecraft.class_310;

/**
 * Stand-in for Minecraft's client main: reads the launch options, creates the client (which runs
 * the mods' client entrypoints), opens a 960x540 window showing the framebuffer, hands the
 * window's input to the client and runs the game loop at 20 ticks a second.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        // Arguments are read as name-value pairs; --world, --pos, --dimension and --brand belong
        // to this stub, and --server takes a name=address pair.
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i], args[i + 1]);
        String server = opts.get("--server");
        String[] pos = opts.getOrDefault("--pos", "0,64,0").split(",");
        class_310 client = new class_310(new class_310.Options(new File(opts.getOrDefault("--gameDir", "run")),
                opts.getOrDefault("--world", "New World"),
                server != null ? server.substring(0, server.indexOf('=')) : null,
                server != null ? server.substring(server.indexOf('=') + 1) : null,
                opts.getOrDefault("--brand", "vanilla"),
                Double.parseDouble(pos[0]), Double.parseDouble(pos[1]), Double.parseDouble(pos[2]),
                opts.getOrDefault("--dimension", "overworld")));

        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                synchronized (client.method_1522()) {
                    g.drawImage(client.method_1522().image, 0, 0, null);
                }
            }
        };
        panel.setPreferredSize(new Dimension(class_310.WIDTH, class_310.HEIGHT));
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);
        MouseAdapter mouse = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                int button = e.getButton() == MouseEvent.BUTTON3 ? 1 : e.getButton() == MouseEvent.BUTTON2 ? 2 : 0;
                client.execute(() -> client.mouseClicked(e.getX(), e.getY(), button));
            }
            @Override public void mouseMoved(MouseEvent e) { client.mouseX = e.getX(); client.mouseY = e.getY(); }
            @Override public void mouseDragged(MouseEvent e) { mouseMoved(e); }
            @Override public void mouseWheelMoved(MouseWheelEvent e) {
                client.execute(() -> client.mouseScrolled(e.getX(), e.getY(), -e.getPreciseWheelRotation()));
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addMouseWheelListener(mouse);
        panel.addKeyListener(new KeyAdapter() {
            @Override public void keyPressed(KeyEvent e) {
                int key = glfwKey(e);
                client.method_22683().setKeyPressed(key, true);
                client.execute(() -> client.keyPressed(key));
            }
            @Override public void keyReleased(KeyEvent e) { client.method_22683().setKeyPressed(glfwKey(e), false); }
            @Override public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c >= 32 && c != 127 && c != KeyEvent.CHAR_UNDEFINED) client.execute(() -> client.charTyped(c));
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame("Minecraft " + net.minecraft.class_155.VERSION + " (stand-in)");
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override public void windowClosed(java.awt.event.WindowEvent e) { client.scheduleStop(); }
            });
            frame.add(panel);
            frame.pack();
            frame.setResizable(false);
            frame.setVisible(true);
            panel.requestFocusInWindow();
        });

        client.start();
        // Renders once per tick, so at most 20 frames a second, where the game renders frames
        // separately from its 20 ticks a second.
        while (client.isRunning()) {
            long next = System.currentTimeMillis() + 50;
            client.runTick();
            client.render();
            panel.repaint();
            Thread.sleep(Math.max(1, next - System.currentTimeMillis()));
        }
        System.exit(0);
    }

    /** GLFW's codes for the keys the game reads; letters and digits share theirs with AWT. */
    private static int glfwKey(KeyEvent e) {
        boolean right = e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT;
        return switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE -> 256;
            case KeyEvent.VK_ENTER -> 257;
            case KeyEvent.VK_TAB -> 258;
            case KeyEvent.VK_BACK_SPACE -> 259;
            case KeyEvent.VK_DELETE -> 261;
            case KeyEvent.VK_SHIFT -> right ? 344 : 340;
            case KeyEvent.VK_CONTROL -> right ? 345 : 341;
            // Other keys, such as arrows and function keys, keep their AWT codes, which differ
            // from GLFW's.
            default -> e.getKeyCode();
        };
    }
}
