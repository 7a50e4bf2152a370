// Stand-in for Minecraft's NBT tag (intermediary class_2520).
package net.minecraft;

public interface class_2520 {
    /** Type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound, 11 int array, 12 long array. */
    byte method_10711();

    /** Deep copy. */
    class_2520 method_10707();
}
