package com.norrenor.malisisdoorsreforged.client.obj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Lecteur de jetons de fichier Wavefront {@code .obj}. Découpe le flux en lignes logiques ({@code \} de continuation
 * de ligne et commentaires pris en compte), prêtes à être interprétées.
 */
public final class ObjTokenizer implements AutoCloseable {

    private final BufferedReader lineReader;

    public ObjTokenizer(InputStream inputStream) {
        lineReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    /**
     * @return la prochaine ligne logique déjà découpée en mots, ou {@code null} en fin de flux
     */
    public @Nullable String[] readAndSplitLine() throws IOException {
        // Loops past blank and comment-only lines. Null is returned only at end of stream, never
        // for an empty line.
        String[] lineParts;
        do {
            String currentLine = lineReader.readLine();
            if (currentLine == null) {
                return null;
            }
            List<String> words = new ArrayList<>();
            lineParts = null;
            // Only a # in the first column marks a comment. After leading whitespace or mid-line
            // it is kept as a word.
            if (currentLine.startsWith("#")) {
                currentLine = "";
            }
            if (!currentLine.isEmpty()) {
                boolean continuation;
                do {
                    // A trailing backslash joins the next line, so "f 1 2 \" then "3 4" gives [f,
                    // 1, 2, 3, 4]. An empty line, a comment line or end of stream ends the join,
                    // and that line is consumed.
                    continuation = currentLine.endsWith("\\");
                    String chunk = continuation ? currentLine.substring(0, currentLine.length() - 1) : currentLine;
                    for (String part : chunk.split("[\t ]+")) {
                        if (!part.isEmpty()) {
                            words.add(part);
                        }
                    }
                    if (continuation) {
                        currentLine = lineReader.readLine();
                        if (currentLine == null || currentLine.isEmpty() || currentLine.startsWith("#")) {
                            break;
                        }
                    }
                } while (continuation);
            }
            if (!words.isEmpty()) {
                lineParts = words.toArray(new String[0]);
            }
        } while (lineParts == null);
        return lineParts;
    }

    @Override
    public void close() throws IOException {
        lineReader.close();
    }
}
