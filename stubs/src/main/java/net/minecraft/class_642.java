package net.minecraft;

/**
 * Stand-in for Minecraft's ServerInfo: a server entry's name and address.
 */
public class class_642 {
    public String field_3752;
    public String field_3761;

    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }

    /** The entry as servers.dat stores it. */
    public class_2487 method_2992() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("name", field_3752);
        nbt.method_10582("ip", field_3761);
        return nbt;
    }
}
