package net.minecraft;

import java.util.Optional;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/**
 * Stand-in for Minecraft's NbtCompound over adventure-nbt's compound tag.
 */
public class class_2487 {
    CompoundBinaryTag tag;

    public class_2487() {
        this(CompoundBinaryTag.empty());
    }

    class_2487(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public boolean method_10545(String key) {
        return tag.get(key) != null;
    }

    /**
     * The child wraps its own copy, so a change to it never reaches this compound, unlike the
     * game, which hands back the stored compound itself.
     */
    public Optional<class_2487> method_10562(String key) {
        return tag.get(key) instanceof CompoundBinaryTag compound ? Optional.of(new class_2487(compound)) : Optional.empty();
    }

    public Optional<String> method_10558(String key) {
        BinaryTag value = tag.get(key);
        return value instanceof StringBinaryTag string ? Optional.of(string.value()) : Optional.empty();
    }

    public int method_10550(String key) {
        return tag.getInt(key);
    }

    public void method_10582(String key, String value) {
        tag = tag.putString(key, value);
    }
}
