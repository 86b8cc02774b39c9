// Stand-in for NeoForge's LoadingModList: the mod files that the loader found, by mod id.
package net.neoforged.fml.loading;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();
    private final Map<String, IModFileInfo> files = new HashMap<>();

    public static LoadingModList get() {
        return INSTANCE;
    }

    /** A mod file holding one mod, as the launcher finds it. */
    public void add(String modId, String version) {
        IModInfo mod = () -> new DefaultArtifactVersion(version);
        files.put(modId, () -> List.of(mod));
    }

    /** Null for a mod that is not loaded. */
    public IModFileInfo getModFileById(String modId) {
        return files.get(modId);
    }
}
