package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's MutableText. Translation keys are looked up in
 * assets/&lt;mod id&gt;/lang/en_us.json of every mod; a missing key shows as itself.
 */
public final class class_5250 implements class_2561 {
    private static Map<String, String> language;
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (FabricLoader.ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
                try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
                    if (in == null) continue;
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Could not read " + path, e);
                }
            }
        }
        return language;
    }

    private String content() {
        if (literal != null) return literal;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Text arguments are flattened to plain strings, so their styles are lost; the game
            // keeps an argument's style.
            shown[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        // String.format throws on a pattern it cannot parse, while the game accepts only %s, %n$s
        // and %% and shows the raw pattern when parsing fails.
        return String.format(language().getOrDefault(key, key), shown);
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(content());
        siblings.forEach(s -> text.append(s.getString()));
        return text.toString();
    }

    @Override
    public void visit(class_2583 parent, BiConsumer<String, class_2583> out) {
        class_2583 own = style.withParent(parent);
        out.accept(content(), own);
        siblings.forEach(s -> s.visit(own, out));
    }

    @Override
    public String toString() {
        return getString();
    }
}
