package net.minecraft;

/**
 * Stand-in for Minecraft's CharInput: the typed code point.
 */
public record class_11905(int comp_4793) {}
