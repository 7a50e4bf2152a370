// Stand-in for Minecraft's block position command argument (intermediary class_2262): "x y z", '~' relative to the source.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2262 implements ArgumentType<class_2338> {
    public static class_2262 method_9698() {
        return new class_2262();
    }

    public static class_2338 method_48299(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2338.class);
    }

    @Override
    public class_2338 parse(StringReader reader) throws CommandSyntaxException {
        return parse(reader, null);
    }

    @Override
    public <S> class_2338 parse(StringReader reader, S source) throws CommandSyntaxException {
        // Relative '~' coordinates are resolved against the source's position while parsing, or
        // against 0 0 0 without a source, and '^' local coordinates are not read; Minecraft
        // accepts '^' and resolves coordinates when the command runs.
        class_243 origin = source instanceof class_2168 s ? s.method_9222() : new class_243(0, 0, 0);
        double x = coordinate(reader, origin.field_1352);
        skipSpace(reader);
        double y = coordinate(reader, origin.field_1351);
        skipSpace(reader);
        double z = coordinate(reader, origin.field_1350);
        return class_2338.method_49637(x, y, z);
    }

    private static void skipSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)");
        }
        reader.skip();
    }

    /** A number, or '~' with an optional offset from the source's coordinate. */
    private static double coordinate(StringReader reader, double origin) throws CommandSyntaxException {
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) {
            reader.skip();
        }
        String number = reader.readUnquotedString();
        if (relative && number.isEmpty()) {
            return origin;
        }
        try {
            return relative ? origin + Double.parseDouble(number) : Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid coordinate '" + number + "'");
        }
    }
}
