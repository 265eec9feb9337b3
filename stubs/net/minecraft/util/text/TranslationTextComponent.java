/*
 * Plain stand-in for Minecraft 1.16.5's TranslationTextComponent: looks its key up in
 * assets/<namespace>/lang/en_us.json on the class path and fills each %s with the arguments in
 * order; a key with no entry gives the key itself.
 */
package net.minecraft.util.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

public class TranslationTextComponent implements ITextComponent {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private final String key;
    private final Object[] args;

    public TranslationTextComponent(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        String template = LANGUAGES.computeIfAbsent(key.split("\\.")[0], TranslationTextComponent::read).get(key);
        return template == null ? key : String.format(template, args);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> read(String namespace) {
        String path = "assets/" + namespace + "/lang/en_us.json";
        try (InputStream in = TranslationTextComponent.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? new HashMap<>()
                    : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
