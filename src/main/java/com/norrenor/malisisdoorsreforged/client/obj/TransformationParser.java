/*
 * Builds a Transformation from a transform value that is either the string "identity" or an
 * object. In the object, a 3-by-4 matrix takes precedence. Otherwise translation, rotation, scale
 * and post_rotation are each read with an identity default and combined by the Transformation
 * constructor. An optional origin then makes the result act around that point instead of around
 * zero. Malformed input throws JsonParseException rather than falling back.
 */
package com.norrenor.malisisdoorsreforged.client.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.math.Transformation;

import java.util.Map;

import net.minecraft.util.GsonHelper;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Décode le bloc {@code transform} d'un modèle JSON en {@link Transformation} : translation / rotation / mise à
 * l'échelle / matrice, avec application possible autour d'un point d'origine nommé ou explicite.
 */
final class TransformationParser {

    /**
     * Named origins in block units: the middle of the unit cube and its two opposite corners.
     */
    private static final Map<String, Vector3f> ORIGINS = Map.of(
            "center", new Vector3f(0.5F, 0.5F, 0.5F),
            "corner", new Vector3f(0, 0, 0),
            "opposing-corner", new Vector3f(1, 1, 1));

    private TransformationParser() {}

    static Transformation parse(JsonElement json) {
        // Only the exact string "identity" is accepted as a name; any other string throws.
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            String value = json.getAsString();
            if ("identity".equals(value)) {
                return Transformation.IDENTITY;
            }
            throw new JsonParseException("Transformation nommée inconnue : « " + value + " »");
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Le bloc transform doit être un objet ou la chaîne « identity »");
        }
        JsonObject obj = json.getAsJsonObject();

        Transformation transformation;
        // When matrix is present, translation, rotation, scale and post_rotation are ignored,
        // though origin still applies afterwards.
        if (obj.has("matrix")) {
            transformation = new Transformation(parseMatrix(obj.get("matrix")));
        } else {
            transformation = new Transformation(
                    obj.has("translation") ? parseVector3(obj.get("translation")) : new Vector3f(),
                    obj.has("rotation") ? parseRotation(obj.get("rotation")) : new Quaternionf(),
                    obj.has("scale") ? parseScale(obj.get("scale")) : new Vector3f(1, 1, 1),
                    obj.has("post_rotation") ? parseRotation(obj.get("post_rotation")) : new Quaternionf());
        }
        if (obj.has("origin")) {
            transformation = applyOrigin(transformation, parseOrigin(obj.get("origin")));
        }
        return transformation;
    }

    private static Transformation applyOrigin(Transformation transformation, Vector3f origin) {
        // Builds T(origin) · M · T(-origin): points are shifted so the origin sits at zero,
        // transformed, then shifted back. With origin center and a 90° Y rotation, (0.5, 0.5, 0.5)
        // stays put while (0, 0, 0) goes to (0, 0, 1).
        Matrix4f matrix = new Matrix4f()
                .translation(origin)
                .mul(transformation.getMatrixCopy())
                .translate(-origin.x(), -origin.y(), -origin.z());
        return new Transformation(matrix);
    }

    private static Vector3f parseOrigin(JsonElement json) {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
            Vector3f named = ORIGINS.get(json.getAsString());
            if (named == null) {
                throw new JsonParseException("Origine nommée inconnue : « " + json.getAsString() + " »");
            }
            // Returns a copy so the shared ORIGINS vector is never handed out where it could be
            // modified.
            return new Vector3f(named);
        }
        return parseVector3(json);
    }

    /**
     * Expects three rows of four numbers, the top of an affine matrix. Cell [row][col] goes to
     * index col*4+row, so translation x at [0][3] lands at 12. Index 15 is set to 1 and indices 3,
     * 7 and 11 stay 0, giving a bottom row of 0 0 0 1.
     */
    private static Matrix4f parseMatrix(JsonElement json) {
        JsonArray rows = GsonHelper.convertToJsonArray(json, "matrix");
        if (rows.size() != 3) {
            throw new JsonParseException("La matrice doit compter 3 lignes de 4 valeurs");
        }
        // JOML attend une matrice colonne par colonne et la dernière ligne est implicite.
        float[] values = new float[16];
        values[15] = 1;
        for (int row = 0; row < 3; row++) {
            JsonArray cells = GsonHelper.convertToJsonArray(rows.get(row), "matrix[" + row + "]");
            if (cells.size() != 4) {
                throw new JsonParseException("La ligne " + row + " de la matrice doit compter 4 valeurs");
            }
            for (int col = 0; col < 4; col++) {
                values[col * 4 + row] = GsonHelper.convertToFloat(cells.get(col), "matrix[" + row + "][" + col + "]");
            }
        }
        return new Matrix4f().set(values);
    }

    /**
     * Accepts a single axis object, an array of axis objects, three Euler angles in degrees, or
     * four quaternion components x, y, z, w; an empty array gives the identity.
     */
    private static Quaternionf parseRotation(JsonElement json) {
        if (json.isJsonObject()) {
            return parseAxisRotation(json.getAsJsonObject());
        }
        JsonArray array = GsonHelper.convertToJsonArray(json, "rotation");
        if (array.isEmpty()) {
            return new Quaternionf();
        }
        // The first element decides the form: once it is an object, every step must be an object
        // or convertToJsonObject throws.
        if (array.get(0).isJsonObject()) {
            Quaternionf composed = new Quaternionf();
            for (JsonElement step : array) {
                // Each step is multiplied on the right, so when applied to a vector the last
                // listed step acts first: [{"x":90},{"y":90}] rotates about Y, then about X.
                composed.mul(parseAxisRotation(GsonHelper.convertToJsonObject(step, "rotation")));
            }
            return composed;
        }
        return switch (array.size()) {
            case 3 -> new Quaternionf().rotationXYZ(
                    degreesToRadians(array, 0),
                    degreesToRadians(array, 1),
                    degreesToRadians(array, 2));
            // The four components are used as given, with no normalisation here.
            case 4 -> new Quaternionf(
                    GsonHelper.convertToFloat(array.get(0), "x"),
                    GsonHelper.convertToFloat(array.get(1), "y"),
                    GsonHelper.convertToFloat(array.get(2), "z"),
                    GsonHelper.convertToFloat(array.get(3), "w"));
            default -> throw new JsonParseException(
                    "Une rotation attend 3 angles d'Euler ou 4 composantes de quaternion");
        };
    }

    /**
     * The key names the axis, and a _radians suffix means the angle is in radians: {"y": 90} and
     * {"y_radians": 1.5707964} give the same quarter turn. Any other key, such as "x_deg", throws.
     */
    private static Quaternionf parseAxisRotation(JsonObject obj) {
        if (obj.entrySet().size() != 1) {
            throw new JsonParseException("Une rotation autour d'un axe attend exactement une clé");
        }
        Map.Entry<String, JsonElement> entry = obj.entrySet().iterator().next();
        String axis = entry.getKey();
        float angle = GsonHelper.convertToFloat(entry.getValue(), axis);

        boolean radians = axis.endsWith("_radians");
        if (radians) {
            axis = axis.substring(0, axis.length() - "_radians".length());
        } else {
            angle = (float) Math.toRadians(angle);
        }

        return switch (axis) {
            case "x" -> new Quaternionf().rotationX(angle);
            case "y" -> new Quaternionf().rotationY(angle);
            case "z" -> new Quaternionf().rotationZ(angle);
            default -> throw new JsonParseException("Axe de rotation inconnu : « " + axis + " »");
        };
    }

    private static float degreesToRadians(JsonArray array, int index) {
        return (float) Math.toRadians(GsonHelper.convertToFloat(array.get(index), "rotation[" + index + "]"));
    }

    /**
     * A bare number scales uniformly, so 2 becomes (2, 2, 2); anything else must be a three-value
     * array.
     */
    private static Vector3f parseScale(JsonElement json) {
        if (json.isJsonPrimitive()) {
            float scale = GsonHelper.convertToFloat(json, "scale");
            return new Vector3f(scale, scale, scale);
        }
        return parseVector3(json);
    }

    /**
     * Exactly three numbers are required; shorter and longer arrays both throw.
     */
    private static Vector3f parseVector3(JsonElement json) {
        JsonArray array = GsonHelper.convertToJsonArray(json, "vector");
        if (array.size() != 3) {
            throw new JsonParseException("Un vecteur attend 3 valeurs");
        }
        return new Vector3f(
                GsonHelper.convertToFloat(array.get(0), "x"),
                GsonHelper.convertToFloat(array.get(1), "y"),
                GsonHelper.convertToFloat(array.get(2), "z"));
    }
}
