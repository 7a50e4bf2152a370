// Stand-in for Minecraft's sprite identifier (material) (intermediary class_4730): an atlas id and a texture id.
package net.minecraft;

public final class class_4730 {
    final class_2960 atlas;
    final class_2960 texture;

    public class_4730(class_2960 atlas, class_2960 texture) {
        this.atlas = atlas;
        this.texture = texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_4730 m && m.atlas.equals(atlas) && m.texture.equals(texture);
    }

    @Override
    public int hashCode() {
        return atlas.hashCode() * 31 + texture.hashCode();
    }

    @Override
    public String toString() {
        return "Material{" + atlas + ", " + texture + "}";
    }
}
