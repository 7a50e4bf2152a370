package com.norrenor.malisisdoorsreforged.client.obj;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/**
 * The <b>baked</b> model produced by {@link ObjUnbakedModel#method_4753}:
 * an immutable list of baked quads ({@code buildQuad()}) with UVs already remapped onto
 * the atlas sprites.
 *
 * <p>The transforms come from the vanilla {@code block/block} model so the doors are held
 * like a block.</p>
 */
@Environment(EnvType.CLIENT)
public final class ObjBakedModel implements net.minecraft.class_1087
{
    private final List<net.minecraft.class_777> quads;
    private final net.minecraft.class_1058 particle;
    private final boolean ambientOcclusion;
    private final net.minecraft.class_809 transforms;
    @Nullable
    private final net.minecraft.class_1921 renderType;

    public ObjBakedModel(List<net.minecraft.class_777> quads, net.minecraft.class_1058 particle,
            boolean ambientOcclusion, net.minecraft.class_809 transforms,
            @Nullable net.minecraft.class_1921 renderType)
    {
        // List.copyOf takes a snapshot, so later changes to the caller's list cannot reach the
        // baked quads. It also rejects null quads.
        this.quads = List.copyOf(quads);
        this.particle = particle;
        this.ambientOcclusion = ambientOcclusion;
        this.transforms = transforms;
        this.renderType = renderType;
    }

    /**
     * The render type to use for this model (from the {@code "render_type"} JSON field).
     *
     * @return the forced render type, or {@code null} for the default
     */
    @Nullable
    public net.minecraft.class_1921 objRenderType()
    {
        // Null when "render_type" was absent or not recognised by renderTypeFromName.
        return renderType;
    }

    /** No culling per side: only general quads. */
    @Override
    public List<net.minecraft.class_777> method_4707(@Nullable net.minecraft.class_2680 state,
            @Nullable net.minecraft.class_2350 side, net.minecraft.class_5819 random)
    {
        // Only the null side gets quads; every specific side gets an empty list, so no quad is
        // ever dropped by side culling.
        return side == null ? quads : List.of();
    }

    @Override
    public boolean method_4708() { return ambientOcclusion; }

    @Override
    public boolean method_4712() { return true; }

    @Override
    public boolean method_24304() { return true; }

    @Override
    public boolean method_4713() { return false; }

    @Override
    public net.minecraft.class_1058 method_4711() { return particle; }

    @Override
    public net.minecraft.class_809 method_4709() { return transforms; }

    @Override
    public net.minecraft.class_806 method_4710() { return net.minecraft.class_806.field_4292; }
}
