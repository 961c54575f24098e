package net.minecraft;

/**
 * Stand-in for Minecraft's SaveProperties: the level name.
 */
public record class_5219(String method_150) {}
