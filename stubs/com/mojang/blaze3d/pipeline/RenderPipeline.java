package com.mojang.blaze3d.pipeline;

/** Stand-in for the host's RenderPipeline: a named way of drawing; the stand-in only keeps the name. */
public record RenderPipeline(String name) {}
