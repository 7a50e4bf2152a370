package com.norrenor.malisisdoorsreforged;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Filtre le catalogue d’items par namespace (ex. {@code malisisdoorreborn} seulement).
 */
public final class CreativeTabNamespaces {
    private CreativeTabNamespaces() {
    }

    /**
     * @param output     sortie de l’onglet créatif
     * @param namespaces ex. {@code "malisisdoorreborn"}.
     *                   <strong>Si cette liste est vide</strong> (ou {@code null}), <strong>aucun</strong> item n'est ajouté.
     */
    public static void fillFromNamespaces(class_1761.class_7704 output, String... namespaces) {
        // Returning early keeps the tab empty instead of listing every item.
        if (namespaces == null || namespaces.length == 0) {
            return;
        }
        // Duplicate namespaces collapse, and lookup is by set membership.
        Set<String> want = new LinkedHashSet<>(List.of(namespaces));
        List<class_1799> stacks = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            // Items with no registry id are skipped.
            if (id != null && want.contains(id.method_12836())) {
                stacks.add(new class_1799(item));
            }
        }
        // Tri par id d’item :
        stacks.sort(Comparator.comparing(s -> class_7923.field_41178.method_10221(s.method_7909()).toString()));
        // Items are added in ascending full-id string order, not registry order, so the tab layout
        // stays stable whatever order the mods registered in.
        for (class_1799 stack : stacks) {
            output.method_45420(stack);
        }
    }
}
