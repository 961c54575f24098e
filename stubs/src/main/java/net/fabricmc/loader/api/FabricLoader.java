package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_155;

/**
 * Stand-in for Fabric Loader (not served by any registry here). Finds the mods by the
 * fabric.mod.json files on the class path, answers for them and for "minecraft", and runs their
 * client entrypoints. The mixin configs they name are applied by {@link net.fabricmc.loader.impl.MixinAgent}.
 */
public final class FabricLoader {
    private static FabricLoader instance;
    private final List<Mod> mods = new ArrayList<>();

    public interface ModContainer { ModMetadata getMetadata(); }

    public interface ModMetadata { String getId(); Version getVersion(); }

    public interface Version { String getFriendlyString(); }

    private record Mod(String getId, String getFriendlyString, List<String> clientEntrypoints, List<String> mixins)
            implements ModContainer, ModMetadata, Version {
        public ModMetadata getMetadata() { return this; }
        public Version getVersion() { return this; }
    }

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    List<String> client = new ArrayList<>();
                    if (json.has("entrypoints") && json.getAsJsonObject("entrypoints").has("client")) {
                        // Each client entrypoint must be a plain class-name string; Fabric Loader
                        // also accepts adapter/value objects and Class::member references, which
                        // fail here with an IllegalStateException.
                        json.getAsJsonObject("entrypoints").getAsJsonArray("client").forEach(e -> client.add(e.getAsString()));
                    }
                    List<String> mixins = new ArrayList<>();
                    if (json.has("mixins")) {
                        for (JsonElement e : json.getAsJsonArray("mixins")) {
                            // The entry's environment field is ignored, so configs marked for the
                            // server load too, whereas Fabric Loader skips configs for the other
                            // side.
                            mixins.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
                        }
                    }
                    mods.add(new Mod(json.get("id").getAsString(), json.get("version").getAsString(), client, mixins));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
        mods.add(new Mod("minecraft", class_155.VERSION, List.of(), List.of()));
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(m -> m.getId().equals(id)).map(m -> (ModContainer) m).findFirst();
    }

    public List<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    public List<String> getMixinConfigs() {
        return mods.stream().flatMap(m -> m.mixins().stream()).toList();
    }

    /**
     * Called by the game once its client instance exists, as Fabric does.
     */
    public void invokeClientEntrypoints() {
        for (Mod mod : mods) {
            for (String entrypoint : mod.clientEntrypoints()) {
                try {
                    ((ClientModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitializeClient();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not start " + entrypoint, e);
                }
            }
        }
    }
}
