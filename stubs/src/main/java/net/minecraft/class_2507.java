package net.minecraft;

import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;

/**
 * Stand-in for Minecraft's NbtIo: NBT files through adventure-nbt, gzipped (level.dat) or plain
 * (server.dat).
 */
public final class class_2507 {
    /**
     * The size tracker is ignored; the game counts the bytes read against it and throws when its
     * limit is passed.
     */
    public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
        return new class_2487(BinaryTagIO.reader().read(path, BinaryTagIO.Compression.GZIP));
    }

    public static class_2487 method_10633(Path path) throws IOException {
        return new class_2487(BinaryTagIO.reader().read(path));
    }

    public static void method_10630(class_2487 nbt, Path path) throws IOException {
        BinaryTagIO.writer().write(nbt.tag, path);
    }
}
