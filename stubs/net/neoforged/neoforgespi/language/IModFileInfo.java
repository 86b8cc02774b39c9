// Stand-in for NeoForge's IModFileInfo: one mod file found by the loader.
package net.neoforged.neoforgespi.language;

import java.util.List;

public interface IModFileInfo {
    List<IModInfo> getMods();
}
