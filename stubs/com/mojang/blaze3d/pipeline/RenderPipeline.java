// Stand-in for the host (Minecraft): a render pipeline, a name the mod passes to sprite drawing.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
}
