package com.norrenor.malisisdoorsreforged.client.obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/**
 * An <b>unbaked</b> <code>.obj</code> model: holds the geometry parsed from the
 * <code>.obj</code> referenced by the JSON, the material textures and the particle texture.
 * {@link #method_4753} bakes everything (materials → sprites) into an {@link ObjBakedModel}.
 */
@Environment(EnvType.CLIENT)
public final class ObjUnbakedModel implements net.minecraft.class_1100
{
    /** Ints per vertex in the baked quad data. */
    private static final int STRIDE = 8;

    /** A vertex read from the .obj (position + UV). */
    @Environment(EnvType.CLIENT)
    public record Vertex(float x, float y, float z, float u, float v) {}

    /** A face read from the .obj: owner material + 3-4 vertices. */
    @Environment(EnvType.CLIENT)
    public record RawFace(String material, List<Vertex> vertices) {}

    private final List<RawFace> faces;
    private final Map<String, net.minecraft.class_2960> materialTextures;
    private final net.minecraft.class_2960 particleTexture;
    private final boolean flipV;
    private final boolean ambientOcclusion;
    @Nullable
    private final net.minecraft.class_1921 renderType;

    public ObjUnbakedModel(List<RawFace> faces, Map<String, net.minecraft.class_2960> materialTextures,
            net.minecraft.class_2960 particleTexture, boolean flipV, boolean ambientOcclusion,
            @Nullable net.minecraft.class_1921 renderType)
    {
        // The copies make the model immutable after construction. Map.copyOf and List.copyOf
        // reject null entries.
        this.faces = List.copyOf(faces);
        this.materialTextures = Map.copyOf(materialTextures);
        this.particleTexture = particleTexture;
        this.flipV = flipV;
        this.ambientOcclusion = ambientOcclusion;
        this.renderType = renderType;
    }

    @Override
    public java.util.Collection<net.minecraft.class_2960> method_4755()
    {
        // Textures are fetched directly through spriteGetter during baking, so no dependencies are
        // declared.
        return List.of();
    }

    /** No dependencies on other models: nothing to resolve. */
    @Override
    public void method_45785(Function<net.minecraft.class_2960, net.minecraft.class_1100> resolver) {}

    /** Bake: materials → vanilla sprites, build the quads (double-sided) with remapped UVs. */
    @Override
    @Nullable
    public net.minecraft.class_1087 method_4753(net.minecraft.class_7775 baker,
            Function<net.minecraft.class_4730, net.minecraft.class_1058> spriteGetter,
            net.minecraft.class_3665 state)
    {
        Map<String, net.minecraft.class_1058> sprites = new HashMap<>();
        for (Map.Entry<String, net.minecraft.class_2960> e : materialTextures.entrySet())
            sprites.put(e.getKey(), spriteGetter.apply(material(e.getValue())));
        net.minecraft.class_1058 particle = spriteGetter.apply(material(particleTexture));

        net.minecraft.class_4590 rotation = state.method_3509();
        // Identity states skip the per-vertex matrix work entirely.
        boolean identity = rotation.equals(net.minecraft.class_4590.method_22931());

        List<net.minecraft.class_777> quads = new ArrayList<>(faces.size() * 2);
        for (RawFace face : faces)
        {
            // A material with no texture entry, or one whose sprite came back null, uses the
            // particle sprite.
            net.minecraft.class_1058 sprite = sprites.getOrDefault(face.material(), particle);
            if (sprite == null)
                sprite = particle;
            // On émet chaque quad DOUBLE-SIDED (les deux orientations), soit 2× les quads.
            quads.add(buildQuad(face, sprite, identity ? null : rotation, false));
            quads.add(buildQuad(face, sprite, identity ? null : rotation, true));
        }

        return new ObjBakedModel(quads, particle, ambientOcclusion, blockItemTransforms(baker), renderType);
    }

    /**
     * Vanilla block transforms to hold the block in hand, taken from the standard
     * {@code block/block} model. No transforms on failure.
     */
    private static net.minecraft.class_809 blockItemTransforms(net.minecraft.class_7775 baker)
    {
        try
        {
            // Any failure baking block/block is swallowed and the model falls back to field_4301.
            net.minecraft.class_1087 reference = baker.method_45873(net.minecraft.class_2960.method_60656("block/block"),
                    net.minecraft.class_1086.field_5350);
            net.minecraft.class_809 t = reference.method_4709();
            if (t != null)
                return t;
        }
        catch (Exception ignored) {}
        return net.minecraft.class_809.field_4301;
    }

    /** Build a quad from the face, optionally with reversed winding, with remapped UVs. */
    private net.minecraft.class_777 buildQuad(RawFace face, net.minecraft.class_1058 sprite,
            @Nullable net.minecraft.class_4590 rotation, boolean reverse)
    {
        List<Vertex> verts = face.vertices();
        int count = verts.size();

        // Vertex positions (rotated if needed); triangles repeat their last vertex.
        float[][] pos = new float[4][3];
        float[][] uv = new float[4][2];
        for (int i = 0; i < 4; i++)
        {
            // A triangle repeats its last vertex as the fourth corner (Math.min(3, 2) = 2). This
            // lets every face fill the fixed four-corner quad data.
            Vertex vtx = verts.get(Math.min(i, count - 1));
            float x = vtx.x(), y = vtx.y(), z = vtx.z();
            if (rotation != null)
            {
                org.joml.Matrix4f m = rotation.method_22936();
                // The shift by -0.5 and back makes the rotation turn about the block centre (0.5,
                // 0.5, 0.5) rather than the origin.
                org.joml.Vector3f p = new org.joml.Vector3f(x - 0.5F, y - 0.5F, z - 0.5F);
                m.transformPosition(p);
                x = p.x() + 0.5F;
                y = p.y() + 0.5F;
                z = p.z() + 0.5F;
            }
            pos[i][0] = x;
            pos[i][1] = y;
            pos[i][2] = z;

            float tu = vtx.u();
            // flip_v mirrors V, e.g. 0.25 → 0.75. The 0..1 UV is then mapped into the sprite's own
            // region.
            float tv = flipV ? 1F - vtx.v() : vtx.v();
            uv[i][0] = sprite.method_4580(tu);
            uv[i][1] = sprite.method_4570(tv);
        }

        // Normale géométrique (pointe vers la face d'où l'on voit le winding CCW).
        float[] normal = faceNormal(pos);
        float nx = reverse ? -normal[0] : normal[0];
        float ny = reverse ? -normal[1] : normal[1];
        float nz = reverse ? -normal[2] : normal[2];
        net.minecraft.class_2350 direction = nearest(nx, ny, nz);

        int packedNormal = packNormal(nx, ny, nz);
        int[] data = new int[4 * STRIDE];
        for (int i = 0; i < 4; i++)
        {
            // The reversed copy writes corners 3,2,1,0 so its winding flips together with the
            // negated normal.
            int src = reverse ? (3 - i) : i;
            int o = i * STRIDE;
            data[o] = Float.floatToRawIntBits(pos[src][0]);
            data[o + 1] = Float.floatToRawIntBits(pos[src][1]);
            data[o + 2] = Float.floatToRawIntBits(pos[src][2]);
            data[o + 3] = 0xFFFFFFFF; // couleur blanche
            data[o + 4] = Float.floatToRawIntBits(uv[src][0]);
            data[o + 5] = Float.floatToRawIntBits(uv[src][1]);
            data[o + 6] = 0;
            data[o + 7] = packedNormal;
        }
        return new net.minecraft.class_777(data, -1, direction, sprite, true);
    }

    private static net.minecraft.class_4730 material(net.minecraft.class_2960 texture)
    {
        return new net.minecraft.class_4730(net.minecraft.class_1059.field_5275, texture);
    }

    /** Normale géométrique du premier triangle (v0, v1, v2). */
    private static float[] faceNormal(float[][] pos)
    {
        float ax = pos[1][0] - pos[0][0], ay = pos[1][1] - pos[0][1], az = pos[1][2] - pos[0][2];
        float bx = pos[2][0] - pos[0][0], by = pos[2][1] - pos[0][1], bz = pos[2][2] - pos[0][2];
        float nx = ay * bz - az * by;
        float ny = az * bx - ax * bz;
        float nz = ax * by - ay * bx;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-area first triangle, e.g. repeated points, gets straight up (0, 1, 0) instead of
        // NaN from dividing by zero.
        if (len < 1.0E-5F)
            return new float[] { 0, 1, 0 };
        return new float[] { nx / len, ny / len, nz / len };
    }

    /** Cardinal direction closest to (x, y, z). */
    private static net.minecraft.class_2350 nearest(float x, float y, float z)
    {
        net.minecraft.class_2350 best = net.minecraft.class_2350.field_11036;
        // Starting below every possible dot product makes the first direction always win. On a tie
        // the earlier enumerated direction is kept.
        float max = -Float.MAX_VALUE;
        for (net.minecraft.class_2350 d : net.minecraft.class_2350.values())
        {
            net.minecraft.class_2382 n = d.method_10163();
            float dot = x * n.method_10263() + y * n.method_10264() + z * n.method_10260();
            if (dot > max)
            {
                max = dot;
                best = d;
            }
        }
        return best;
    }

    /** Pack the 3 normal components into one int, one byte each (127-scaled). */
    private static int packNormal(float x, float y, float z)
    {
        // Each component is scaled to -127..127, truncated toward zero and kept as its low byte:
        // -1.0 → -127 → 0x81.
        int nx = (int) (x * 127F) & 0xFF;
        int ny = (int) (y * 127F) & 0xFF;
        int nz = (int) (z * 127F) & 0xFF;
        // x occupies bits 0-7, y bits 8-15 and z bits 16-23; the top byte stays 0.
        return nx | (ny << 8) | (nz << 16);
    }
}
