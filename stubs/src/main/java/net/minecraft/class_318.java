package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * Stand-in for Minecraft's ScreenshotRecorder: writes the framebuffer's last frame to
 * &lt;game folder&gt;/screenshots/&lt;date and time&gt;.png, then tells the callback.
 */
public final class class_318 {
    public static void method_1659(File gameDirectory, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        File folder = new File(gameDirectory, "screenshots");
        folder.mkdirs();
        String name = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss"));
        File file = new File(folder, name + ".png");
        for (int i = 1; file.exists(); i++) file = new File(folder, name + "_" + i + ".png");
        try {
            synchronized (framebuffer) {
                ImageIO.write(framebuffer.image, "png", file);
            }
            // Plain English text here; the game sends a translated message whose underlined file
            // name opens the file when clicked.
            messageReceiver.accept(class_2561.method_43470("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            messageReceiver.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
