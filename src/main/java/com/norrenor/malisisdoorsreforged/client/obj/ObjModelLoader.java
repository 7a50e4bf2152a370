/*
 * Turns model JSON that names this loader into an ObjUnbakedModel. deserialize reads the OBJ
 * settings and fetches the parsed ObjModel. It then wraps that model in an ObjGeometry with the
 * render layer, transform and group visibility read from the same JSON. Parsed models are cached
 * per Settings value, and material libraries per identifier, in two static concurrent maps that
 * the listener installed by register empties on every client resource reload. A missing or
 * unreadable .obj fails the model with a JsonParseException, while an unreadable .mtl only logs a
 * warning.
 */
package com.norrenor.malisisdoorsreforged.client.obj;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.blaze3d.platform.Transparency;
import com.mojang.math.Transformation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedModelDeserializer;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.client.resources.model.cuboid.ItemTransforms;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.util.GsonHelper;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader {@code malisisdoorsreforged:obj} : inclut un modèle Wavefront au lieu d'un élément par cube.
 *
 * <p>
 * Le fichier {@code .obj} référencé par {@code model} est lu une fois par jeu de réglages, avec ses bibliothèques
 * {@code .mtl}, puis partagé entre tous les modèles qui l'incluent.
 */
public final class ObjModelLoader implements UnbakedModelDeserializer {

    private static final Logger LOGGER = LoggerFactory.getLogger("malisisdoorsreforged/obj");

    /** Loader standard NeoForge pour les modèles OBJ : {@code "loader": "neoforge:obj"} */
    public static final Identifier NEOFORGE_LOADER_ID = Identifier.fromNamespaceAndPath("neoforge", "obj");
    /** Identifiant de notre loader propre : {@code "loader": "malisisdoorsreforged:obj"} */
    public static final Identifier LOADER_ID = Identifier.fromNamespaceAndPath("malisisdoorsreforged", "obj");

    /**
     * The only instance, bound to both loader ids, so models using either id share the same
     * caches.
     */
    private static final ObjModelLoader INSTANCE = new ObjModelLoader();
    private static final Identifier CACHE_RELOADER_ID = Identifier.fromNamespaceAndPath("malisisdoorsreforged", "obj_cache");

    /**
     * Keyed by the whole Settings value, so one .obj requested with different flags, for example
     * flip_v true and false, is parsed and stored twice.
     */
    private static final Map<ObjModel.Settings, ObjModel> MODEL_CACHE = new ConcurrentHashMap<>();
    /**
     * Shared by every model that references the same .mtl identifier, whatever its settings.
     */
    private static final Map<Identifier, ObjMaterialLibrary> MATERIAL_CACHE = new ConcurrentHashMap<>();

    private ObjModelLoader() {}

    public static void register() {
        UnbakedModelDeserializer.register(NEOFORGE_LOADER_ID, INSTANCE);
        UnbakedModelDeserializer.register(LOADER_ID, INSTANCE);

        // Sans ce reload listener, les caches de géométrie et de matériaux survivraient à un rechargement des
        // ressources.
        ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(
                CACHE_RELOADER_ID,
                (ResourceManagerReloadListener) resourceManager -> {
                    // Both maps are cleared together, so a model rebuilt after a reload never
                    // picks up a material library from the previous resource state.
                    MODEL_CACHE.clear();
                    MATERIAL_CACHE.clear();
                });
    }

    @Override
    public UnbakedModel deserialize(JsonObject json, JsonDeserializationContext context) {
        // model is required; GsonHelper throws if it is absent or not a string.
        Identifier modelLocation = Identifier.parse(GsonHelper.getAsString(json, "model"));
        // Defaults when a key is absent: culling, quad shading and emissive ambient on; V flipping
        // and double-sided off; mtl_override stays null.
        ObjModel.Settings settings = new ObjModel.Settings(
                modelLocation,
                GsonHelper.getAsBoolean(json, "automatic_culling", true),
                GsonHelper.getAsBoolean(json, "shade_quads", true),
                GsonHelper.getAsBoolean(json, "flip_v", false),
                GsonHelper.getAsBoolean(json, "emissive_ambient", true),
                json.has("mtl_override") ? GsonHelper.getAsString(json, "mtl_override") : null,
                GsonHelper.getAsBoolean(json, "double_sided", false));

        // The model is loaded before the geometry is built so readVisibility can check group names
        // against the parsed file.
        ObjModel model = loadModel(settings);

        ObjGeometry geometry = new ObjGeometry(
                model,
                readDeclaredTransparency(json),
                json.has("transform") ? TransformationParser.parse(json.get("transform")) : Transformation.IDENTITY,
                readVisibility(json, model, modelLocation));

        return new ObjUnbakedModel(
                geometry,
                json.has("textures") ? TextureSlots.parseTextureMap(GsonHelper.getAsJsonObject(json, "textures")) : TextureSlots.Data.EMPTY,
                json.has("ambientocclusion") ? GsonHelper.getAsBoolean(json, "ambientocclusion") : null,
                json.has("gui_light") ? UnbakedModel.GuiLight.getByName(GsonHelper.getAsString(json, "gui_light")) : null,
                readTransforms(json, context),
                json.has("parent") ? Identifier.parse(GsonHelper.getAsString(json, "parent")) : null);
    }

    /**
     * Returns the layer declared in JSON, or null to leave the choice to the texture.
     * force_translucent takes priority over render_type, and a namespace prefix is dropped, so
     * "minecraft:cutout_mipped" and "cutout_mipped" both give TRANSPARENT.
     */
    private static @Nullable Transparency readDeclaredTransparency(JsonObject json) {
        if (GsonHelper.getAsBoolean(json, "force_translucent", false)) {
            return Transparency.TRANSLUCENT;
        }
        if (!json.has("render_type")) {
            return null;
        }
        String renderType = GsonHelper.getAsString(json, "render_type");
        int colon = renderType.indexOf(':');
        String name = colon < 0 ? renderType : renderType.substring(colon + 1);

        return switch (name) {
            case "solid" -> Transparency.NONE;
            case "cutout", "cutout_mipped", "cutout_mipped_all", "tripwire" -> Transparency.TRANSPARENT;
            case "translucent", "translucent_moving_block" -> Transparency.TRANSLUCENT;
            // An unrecognised name only warns and returns null, so a typo falls back to the layer
            // taken from the texture instead of failing the model.
            default -> {
                LOGGER.warn("render_type « {} » inconnu, la couche sera déduite de la texture", renderType);
                yield null;
            }
        };
    }

    /**
     * Returns an immutable empty map when the key is absent. Group names missing from the OBJ stay
     * in the map and are only warned about.
     */
    private static Map<String, Boolean> readVisibility(JsonObject json, ObjModel model, Identifier modelLocation) {
        if (!json.has("visibility")) {
            return Map.of();
        }
        Map<String, Boolean> visibility = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : GsonHelper.getAsJsonObject(json, "visibility").entrySet()) {
            visibility.put(entry.getKey(), entry.getValue().getAsBoolean());
        }
        // Signale les groupes qui n'existent pas dans le fichier OBJ.
        Set<String> components = model.componentNames();
        for (String component : visibility.keySet()) {
            if (!components.contains(component)) {
                LOGGER.warn("Le bloc visibility de {} mentionne « {} », qui ne correspond à aucun groupe du fichier OBJ",
                        modelLocation, component);
            }
        }
        return visibility;
    }

    /**
     * display is delegated to the context's deserializer for ItemTransforms; null when absent.
     */
    private static @Nullable ItemTransforms readTransforms(JsonObject json, JsonDeserializationContext context) {
        return json.has("display")
                ? context.deserialize(GsonHelper.getAsJsonObject(json, "display"), ItemTransforms.class)
                : null;
    }

    private static ObjModel loadModel(ObjModel.Settings settings) {
        // computeIfAbsent parses each Settings at most once while it stays cached. If parsing
        // throws, nothing is stored, and the next model asking for the same settings retries the
        // read.
        return MODEL_CACHE.computeIfAbsent(settings, key -> {
            ResourceManager resources = Minecraft.getInstance().getResourceManager();
            try (ObjTokenizer tokenizer = new ObjTokenizer(open(resources, key.modelLocation()))) {
                // Each material library the file references is resolved through
                // loadMaterialLibrary and its own cache.
                return ObjModel.parse(tokenizer, key, materialLocation -> loadMaterialLibrary(resources, materialLocation));
            } catch (IOException e) {
                throw new JsonParseException("Lecture impossible du modèle OBJ " + key.modelLocation(), e);
            }
        });
    }

    /**
     * Unlike loadModel, this caches a failed read as EMPTY, so a missing .mtl is warned about once
     * per reload and its materials are simply absent.
     */
    private static ObjMaterialLibrary loadMaterialLibrary(ResourceManager resources, Identifier location) {
        return MATERIAL_CACHE.computeIfAbsent(location, key -> {
            try (ObjTokenizer tokenizer = new ObjTokenizer(open(resources, key))) {
                return new ObjMaterialLibrary(tokenizer);
            } catch (IOException e) {
                LOGGER.warn("Lecture impossible de la bibliothèque de matériaux {}", key, e);
                return ObjMaterialLibrary.EMPTY;
            }
        });
    }

    /**
     * A resource absent from the packs becomes a FileNotFoundException, which callers handle like
     * any other IOException. The stream is closed through the ObjTokenizer wrapping it.
     */
    private static InputStream open(ResourceManager resources, Identifier location) throws IOException {
        Resource resource = resources.getResource(location)
                .orElseThrow(() -> new FileNotFoundException(location.toString()));
        return resource.open();
    }
}
