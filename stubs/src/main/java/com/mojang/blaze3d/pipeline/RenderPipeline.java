package com.mojang.blaze3d.pipeline;

/**
 * Stand-in for Minecraft's render pipeline; the stand-in DrawContext draws every one alike.
 */
public record RenderPipeline(String name) {}
