package net.fabricmc.fabric.api.networking.v1;

/**
 * Stand-in for Fabric API's packet sender; the mod sends nothing.
 */
public interface PacketSender {
}
