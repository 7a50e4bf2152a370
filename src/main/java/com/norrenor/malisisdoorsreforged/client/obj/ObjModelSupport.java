/*
 * Turns model ids into OBJ-backed unbaked models for the Fabric model loader. An id in the
 * malisisdoorreborn namespace under block/ or item/ has its JSON read through the client resource
 * manager, and "parent" links are followed until a file declares the OBJ loader. That file's
 * "model" OBJ and every MTL library it names are parsed into faces and a material-to-texture map.
 * These are combined with the JSON's particle, flip_v, ambientocclusion and render_type values
 * into an ObjUnbakedModel. Only the textures block of the declaring file is used for #variable
 * lookups, and nothing is cached, so each resolve reads the resources again.
 */
package com.norrenor.malisisdoorsreforged.client.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelResolver;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric model loading support for the <code>.obj</code> models.
 *
 * <p>For each {@code malisisdoorreborn:block/*} or {@code malisisdoorreborn:item/*} model whose
 * JSON {@code parent} chain leads to a file declaring the {@code neoforge:obj} loader, we return
 * an {@link ObjUnbakedModel} carrying the mesh, its materials and the texture variables.</p>
 */
@Environment(EnvType.CLIENT)
public final class ObjModelSupport
{
    private static final Logger LOGGER = LoggerFactory.getLogger("malisisdoorreborn/obj");
    /**
     * Compared for exact equality with the JSON "loader" string, so any other loader value is
     * treated as a plain JSON model whose parent may still be followed.
     */
    private static final String OBJ_LOADER = "neoforge:obj";

    private ObjModelSupport() {}

    /** Registration in the plugin context, called by {@code ModelLoadingPlugin}. */
    public static void register(ModelLoadingPlugin.Context ctx)
    {
        // Every model id the loader asks about goes through resolve; a null result means this
        // resolver does not supply that id.
        ctx.resolveModel().register((ModelResolver) context -> resolve(context.id()));
    }

    /** Resolve an {@code .obj} model id into an {@link ObjUnbakedModel} (or null). */
    @Nullable
    private static net.minecraft.class_1100 resolve(net.minecraft.class_2960 id)
    {
        // Only ids such as malisisdoorreborn:block/door or malisisdoorreborn:item/door are
        // considered; all others return null at once.
        if (!"malisisdoorreborn".equals(id.method_12836())
                || !(id.method_12832().startsWith("block/") || id.method_12832().startsWith("item/")))
            return null;

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // The walk starts at depth 0 from the requested id itself, using the resource manager of
        // the client singleton.
        return resolveFrom(mc.method_1478(), id, 0);
    }

    /** Walk the JSON parent chain: stop at the first one that declares {@code neoforge:obj}. */
    @Nullable
    private static net.minecraft.class_1100 resolveFrom(net.minecraft.class_3300 rm, net.minecraft.class_2960 id, int depth)
    {
        // Depths 0 to 8 are accepted, so at most nine JSON files are inspected per id; a parent in
        // any other namespace ends the walk with null.
        if (depth > 8 || !"malisisdoorreborn".equals(id.method_12836()))
            return null; // j'ignore les autres namespaces (vanilla, NeoForge...)

        // For example, malisisdoorreborn:block/door maps to
        // malisisdoorreborn:models/block/door.json.
        net.minecraft.class_2960 jsonRl = net.minecraft.class_2960.method_60655(id.method_12836(),
                "models/" + id.method_12832() + ".json");
        Optional<net.minecraft.class_3298> jsonRes = rm.method_14486(jsonRl);
        if (jsonRes.isEmpty())
            return null;

        JsonObject json;
        try (BufferedReader reader = jsonRes.get().method_43039())
        {
            // A root that is not a JSON object throws here and lands in the catch below, the same
            // as a parse error.
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        catch (Exception ex)
        {
            return null; // unreadable/malformed JSON → not an OBJ model
        }

        // The loader check comes before the parent check, so a file that declares the OBJ loader
        // never has its parent followed, even if loading fails.
        if (json.has("loader") && OBJ_LOADER.equals(json.get("loader").getAsString()))
            try
            {
                return load(rm, json);
            }
            catch (Exception ex)
            {
                // Any exception from load, including a missing "model" key or a bad OBJ line, is
                // logged with the id and turns into null instead of aborting model loading.
                LOGGER.error("Échec du chargement du modèle OBJ {}", id, ex);
                return null;
            }

        // The parent string is parsed as a full identifier and resolved with one more level of
        // depth.
        if (json.has("parent"))
            return resolveFrom(rm, net.minecraft.class_2960.method_60654(json.get("parent").getAsString()), depth + 1);

        return null;
    }

    /** Charge un modèle {@code obj} : mesh + matériaux + variables de textures du JSON. */
    private static ObjUnbakedModel load(net.minecraft.class_3300 rm, JsonObject json) throws Exception
    {
        net.minecraft.class_2960 objRl = net.minecraft.class_2960.method_60654(json.get("model").getAsString());
        // Both flags default to false when absent.
        boolean flipV = json.has("flip_v") && json.get("flip_v").getAsBoolean();
        boolean ao = json.has("ambientocclusion") && json.get("ambientocclusion").getAsBoolean();

        // Each textures entry must be a string, such as "all": "malisisdoorreborn:block/door"; the
        // map is also used for #references in map_Kd lines.
        Map<String, String> textureVars = new HashMap<>();
        if (json.has("textures"))
        {
            JsonObject textures = json.getAsJsonObject("textures");
            for (Map.Entry<String, JsonElement> e : textures.entrySet())
                textureVars.put(e.getKey(), e.getValue().getAsString());
        }

        Parsed parsed = parseObj(rm, objRl, textureVars);

        // A "particle" chain that ends on a missing variable yields null here. The code then falls
        // back to one of the material textures, chosen by HashMap iteration order and so not
        // fixed, and finally to block/stone when there are no materials.
        net.minecraft.class_2960 particle = textureVars.containsKey("particle")
                ? resolveTexture("#particle", objRl.method_12836(), textureVars) : null;
        if (particle == null)
            particle = parsed.materials.values().stream().findFirst()
                    .orElse(net.minecraft.class_2960.method_60656("block/stone"));

        // "render_type" declared in the JSON: translucent, cutout, solid, cutout_mipped.
        net.minecraft.class_1921 renderType = json.has("render_type")
                ? renderTypeFromName(json.get("render_type").getAsString()) : null;

        return new ObjUnbakedModel(parsed.faces, parsed.materials, particle, flipV, ao, renderType);
    }

    /**
     * Mapping from {@code "render_type"} names to the vanilla constants. Unknown names give
     * {@code null} (the default is used).
     */
    @Nullable
    private static net.minecraft.class_1921 renderTypeFromName(String raw)
    {
        // A namespace prefix is dropped before matching, so "minecraft:cutout" and "cutout" give
        // the same result.
        String name = raw.contains(":") ? raw.substring(raw.indexOf(':') + 1) : raw;
        return switch (name)
        {
            case "translucent" -> net.minecraft.class_1921.method_23583();
            case "cutout"      -> net.minecraft.class_1921.method_23581();
            case "cutout_mipped", "cutoutmipped" -> net.minecraft.class_1921.method_23579();
            case "solid"       -> net.minecraft.class_1921.method_23577();
            default            -> null;
        };
    }

    /** Parse l'obj + ses mtl référencés (géométrie + textures MATÉRIAU), sans cache. */
    private static Parsed parseObj(net.minecraft.class_3300 rm, net.minecraft.class_2960 objRl,
            Map<String, String> textureVars) throws Exception
    {
        List<float[]> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<ObjUnbakedModel.RawFace> faces = new ArrayList<>();
        Map<String, net.minecraft.class_2960> materials = new HashMap<>();
        String currentMaterial = "";

        // Keeps the path up to and including the last slash, so models/door/door.obj gives
        // models/door/; a path with no slash gives the empty string.
        String objDir = objRl.method_12832().substring(0, objRl.method_12832().lastIndexOf('/') + 1);

        Optional<net.minecraft.class_3298> res = rm.method_14486(objRl);
        if (res.isEmpty())
            throw new IllegalStateException("OBJ introuvable : " + objRl);
        try (BufferedReader reader = res.get().method_43039())
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (line.isEmpty() || line.charAt(0) == '#')
                    continue;
                String[] tok = line.split("\\s+");
                switch (tok[0])
                {
                    // A "v" line needs three numbers; fewer throws and fails the whole model.
                    case "v" -> positions.add(new float[] { Float.parseFloat(tok[1]), Float.parseFloat(tok[2]),
                            Float.parseFloat(tok[3]) });
                    // A "vt" line with only u gets v = 0, and any third coordinate is ignored.
                    case "vt" -> uvs.add(new float[] { Float.parseFloat(tok[1]),
                            tok.length > 2 ? Float.parseFloat(tok[2]) : 0F });
                    case "usemtl" -> currentMaterial = tok.length > 1 ? tok[1] : "";
                    // Libraries are parsed as soon as they are named, in order, and a later
                    // material of the same name replaces an earlier one in the shared map.
                    case "mtllib" ->
                    {
                        for (int i = 1; i < tok.length; i++)
                            parseMtl(rm, objRl.method_12836(), objDir, tok[i], materials, textureVars);
                    }
                    // Faces are resolved against the vertices read so far, which is what makes
                    // negative relative indices work.
                    case "f" -> addFace(positions, uvs, tok, currentMaterial, faces);
                    default -> {}
                }
            }
        }
        return new Parsed(faces, materials);
    }

    /**
     * Each face token has the form p, p/t or p/t/n; normals are ignored. A position index out of
     * range throws, while an out-of-range UV index silently gives (0, 0). Faces with fewer than
     * three vertices are dropped and faces with three or four are kept as they are. Larger faces
     * are fanned from vertex 0, so a pentagon 0..4 becomes (0,1,2), (0,2,3) and (0,3,4).
     */
    private static void addFace(List<float[]> positions, List<float[]> uvs, String[] tok, String material,
            List<ObjUnbakedModel.RawFace> faces)
    {
        List<ObjUnbakedModel.Vertex> verts = new ArrayList<>(tok.length - 1);
        for (int i = 1; i < tok.length; i++)
        {
            String[] parts = tok[i].split("/");
            int pi = resolveIndex(parts[0], positions.size());
            float[] p = positions.get(pi);

            float u = 0, v = 0;
            if (parts.length >= 2 && !parts[1].isEmpty())
            {
                int ti = resolveIndex(parts[1], uvs.size());
                if (ti >= 0 && ti < uvs.size())
                {
                    float[] t = uvs.get(ti);
                    u = t[0];
                    v = t[1];
                }
            }
            verts.add(new ObjUnbakedModel.Vertex(p[0], p[1], p[2], u, v));
        }
        if (verts.size() < 3)
            return;
        if (verts.size() <= 4)
        {
            faces.add(new ObjUnbakedModel.RawFace(material, verts));
            return;
        }
        // n-gon → éventail de triangles (correct pour les faces convexes).
        for (int i = 1; i < verts.size() - 1; i++)
            faces.add(new ObjUnbakedModel.RawFace(material, List.of(verts.get(0), verts.get(i), verts.get(i + 1))));
    }

    private static void parseMtl(net.minecraft.class_3300 rm, String namespace, String objDir, String mtlRef,
            Map<String, net.minecraft.class_2960> out, Map<String, String> textureVars) throws Exception
    {
        // A reference containing a colon is a full id; otherwise it is taken as relative to the
        // OBJ's directory in the OBJ's namespace.
        net.minecraft.class_2960 mtlRl = mtlRef.contains(":")
                ? net.minecraft.class_2960.method_60654(mtlRef)
                : net.minecraft.class_2960.method_60655(namespace, objDir + mtlRef);
        Optional<net.minecraft.class_3298> res = rm.method_14486(mtlRl);
        if (res.isEmpty())
        {
            // A missing MTL only logs a warning, and its materials then fall back to the particle
            // sprite when baking.
            LOGGER.warn("MTL introuvable : {}", mtlRl);
            return;
        }
        String current = "";
        try (BufferedReader reader = res.get().method_43039())
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                if (line.isEmpty() || line.charAt(0) == '#')
                    continue;
                String[] tok = line.split("\\s+");
                // A map_Kd line seen before any newmtl is stored under the empty name, which
                // matches faces that come before any usemtl.
                if ("newmtl".equals(tok[0]) && tok.length > 1)
                    current = tok[1];
                else if ("map_Kd".equals(tok[0]) && tok.length > 1)
                {
                    // The last token is used as the texture, so option flags placed before the
                    // file name are skipped.
                    net.minecraft.class_2960 texRl = resolveTexture(tok[tok.length - 1], namespace, textureVars);
                    if (texRl != null)
                        out.put(current, texRl);
                }
            }
        }
    }

    /** Résout une référence de texture (possiblement {@code #var}) en un identifiant "domain:chemin". */
    @Nullable
    private static net.minecraft.class_2960 resolveTexture(String ref, String namespace, Map<String, String> textureVars)
    {
        // Follows #variable chains, for example "#particle" to "#all" to "block/door". The method
        // returns null on an unknown variable or after about seventeen hops, which also stops
        // cycles such as a = #b, b = #a.
        String value = ref;
        int guard = 0;
        while (value.startsWith("#"))
        {
            value = textureVars.get(value.substring(1));
            if (value == null || guard++ > 16)
                return null;
        }
        // A value without a namespace takes the namespace that was passed in.
        return value.contains(":") ? net.minecraft.class_2960.method_60654(value)
                : net.minecraft.class_2960.method_60655(namespace, value);
    }

    /** Index OBJ → base 0 (les index négatifs sont relatifs à la fin). */
    private static int resolveIndex(String token, int size)
    {
        // Positive indices are one-based, so "1" gives 0; negative ones count back from the end,
        // so "-1" with size 10 gives 9. A zero gives -1, which fails the position lookup.
        int idx = Integer.parseInt(token);
        return idx < 0 ? size + idx : idx - 1;
    }

    /** Parse intermédiaire (géométrie + textures matériaux). */
    @Environment(EnvType.CLIENT)
    private record Parsed(List<ObjUnbakedModel.RawFace> faces, Map<String, net.minecraft.class_2960> materials) {}
}
