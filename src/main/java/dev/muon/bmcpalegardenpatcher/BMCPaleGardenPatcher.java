/*
 * Builds tables, once when the class loads, that map old resource identifiers to new ones, and
 * exposes them through remapIdentifier. A namespace gets a table only when its mod is loaded at or
 * above a given version. The static initializer reads the loading mod list before any instance
 * exists, fills NAMESPACE_REMAPS and then freezes its key set into ACTIVE_NAMESPACES. Callers such
 * as the ResourceLocation hook test that set first and then ask remapIdentifier for the
 * replacement.
 */
package dev.muon.bmcpalegardenpatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("bmcpalegardenpatcher")
public class BMCPaleGardenPatcher {
    public static final String MODID = "bmcpalegardenpatcher";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    
    /**
     * Keyed by namespace; each inner map goes from a full namespace:path id to its replacement. It
     * is written only inside the static initializer, so later reads see fixed content.
     */
    private static final Map<String, Map<String, String>> NAMESPACE_REMAPS = new HashMap<>();
    
    /**
     * Immutable snapshot of the namespaces that received a table. When neither mod qualifies it is
     * empty, and every lookup then returns its input unchanged.
     */
    public static final Set<String> ACTIVE_NAMESPACES;
    
    static {
        // The mod list as it stands at loading time, which lets these checks run in a static block
        // before the mod constructor.
        LoadingModList modList = LoadingModList.get();
        
        // Example: an installed 2.4.9 compares below 2.5.0, so no table is added and that
        // namespace's ids pass through untouched.
        if (isModLoadedWithMinVersion(modList, "biomeswevegone", "2.5.0")) {
            Map<String, String> bwgRemap = new HashMap<>();
            bwgRemap.put("biomeswevegone:skyrise_vale", "biomeswevegone:skyris_vale");
            NAMESPACE_REMAPS.put("biomeswevegone", bwgRemap);
            // Taking the first mod cannot hit an empty list here, because the check above returns
            // true only when the file exists and lists a mod.
            String bwgVersion = modList.getModFileById("biomeswevegone").getMods().get(0).getVersion().toString();
            LOGGER.info("Loaded biomeswevegone remapping (fixing skyrise_vale typo), detected version {}", bwgVersion);
        }
        
        // Renames ids in the wetland_whimsy namespace: limestone to lemonstone, bloodcap to
        // fellcap, swamp_spider to infected_spider, plus a few single entries.
        if (isModLoadedWithMinVersion(modList, "wetland_whimsy", "2.0.0")) {
            Map<String, String> wwRemap = new HashMap<>();
            wwRemap.put("wetland_whimsy:limestone", "wetland_whimsy:lemonstone");
            wwRemap.put("wetland_whimsy:polished_limestone", "wetland_whimsy:polished_lemonstone");
            wwRemap.put("wetland_whimsy:limestone_bricks", "wetland_whimsy:lemonstone_bricks");
            wwRemap.put("wetland_whimsy:limestone_stairs", "wetland_whimsy:lemonstone_stairs");
            wwRemap.put("wetland_whimsy:polished_limestone_stairs", "wetland_whimsy:polished_lemonstone_stairs");
            wwRemap.put("wetland_whimsy:limestone_brick_stairs", "wetland_whimsy:lemonstone_brick_stairs");
            wwRemap.put("wetland_whimsy:limestone_slab", "wetland_whimsy:lemonstone_slab");
            wwRemap.put("wetland_whimsy:polished_limestone_slab", "wetland_whimsy:polished_lemonstone_slab");
            wwRemap.put("wetland_whimsy:limestone_brick_slab", "wetland_whimsy:lemonstone_brick_slab");
            wwRemap.put("wetland_whimsy:limestone_wall", "wetland_whimsy:lemonstone_wall");
            wwRemap.put("wetland_whimsy:polished_limestone_wall", "wetland_whimsy:polished_lemonstone_wall");
            wwRemap.put("wetland_whimsy:limestone_brick_wall", "wetland_whimsy:lemonstone_brick_wall");
            wwRemap.put("wetland_whimsy:limestone_pillar", "wetland_whimsy:lemonstone_pillar");
            wwRemap.put("wetland_whimsy:limestone_brazier", "wetland_whimsy:lemonstone_brazier");
            wwRemap.put("wetland_whimsy:limestone_blob_swamp", "wetland_whimsy:lemonstone_blob_swamp");
            wwRemap.put("wetland_whimsy:limestone_blob_marsh", "wetland_whimsy:lemonstone_blob_marsh");
            wwRemap.put("wetland_whimsy:blemish", "wetland_whimsy:filth");
            wwRemap.put("wetland_whimsy:blemish_spawn_egg", "wetland_whimsy:filth_spawn_egg");
            wwRemap.put("wetland_whimsy:blemish_rod", "wetland_whimsy:filth_rod");
            wwRemap.put("wetland_whimsy:bloodcap_mushroom", "wetland_whimsy:fellcap_mushroom");
            wwRemap.put("wetland_whimsy:bloodcap_mushroom_block", "wetland_whimsy:fellcap_mushroom_block");
            wwRemap.put("wetland_whimsy:potted_bloodcap_mushroom", "wetland_whimsy:potted_fellcap_mushroom");
            wwRemap.put("wetland_whimsy:bloodcap_spores", "wetland_whimsy:fellcap_spores");
            wwRemap.put("wetland_whimsy:bloodcap_surface", "wetland_whimsy:fellcap_surface");
            wwRemap.put("wetland_whimsy:bloodcap_immune", "wetland_whimsy:fellcap_immune");
            wwRemap.put("wetland_whimsy:bloodcap_patch", "wetland_whimsy:fellcap_patch");
            wwRemap.put("wetland_whimsy:bloodcap_patch_surface", "wetland_whimsy:fellcap_patch_surface");
            wwRemap.put("wetland_whimsy:huge_bloodcap_mushroom", "wetland_whimsy:huge_fellcap_mushroom");
            wwRemap.put("wetland_whimsy:disc", "wetland_whimsy:music_disc_nuke_the_swamps");
            wwRemap.put("wetland_whimsy:swamp_spider", "wetland_whimsy:infected_spider");
            wwRemap.put("wetland_whimsy:swamp_spider_spawn_egg", "wetland_whimsy:infected_spider_spawn_egg");
            wwRemap.put("wetland_whimsy:swamp_spider_sheared", "wetland_whimsy:infected_spider_sheared");
            wwRemap.put("wetland_whimsy:swamp_spider_shearing", "wetland_whimsy:infected_spider_shearing");
            NAMESPACE_REMAPS.put("wetland_whimsy", wwRemap);
            String wwVersion = modList.getModFileById("wetland_whimsy").getMods().get(0).getVersion().toString();
            LOGGER.info("Loaded wetland_whimsy remapping (1.x \u2192 2.0 migration), detected version {}", wwVersion);
        }
        
        // Set.copyOf takes the keys after both checks have run, so from here on the set and the
        // map keys always match.
        ACTIVE_NAMESPACES = Set.copyOf(NAMESPACE_REMAPS.keySet());
    }

    public BMCPaleGardenPatcher() {
        LOGGER.info("BMC Pale Garden Patcher initialized with {} active namespace(s)", ACTIVE_NAMESPACES.size());
    }
    
    /**
     * Returns true only when a mod file with this id is loaded, lists at least one mod, and its
     * first mod's version is at least minVersion under Maven version ordering. A missing file or
     * an empty mod list gives false.
     */
    private static boolean isModLoadedWithMinVersion(LoadingModList modList, String modId, String minVersion) {
        IModFileInfo fileInfo = modList.getModFileById(modId);
        
        if (fileInfo == null || fileInfo.getMods().isEmpty()) {
            return false;
        }
        
        IModInfo modInfo = fileInfo.getMods().get(0);
        ArtifactVersion version = modInfo.getVersion();
        
        // Example: 2.0.0 against 2.0.0 gives 0, so an exact match counts as loaded. 2.10.0 ranks
        // above 2.5.0 because the parts compare as numbers.
        return version.compareTo(new DefaultArtifactVersion(minVersion)) >= 0;
    }

    /**
     * Splits the id at its first colon. It returns the input unchanged when there is no colon,
     * when the namespace has no table, or when the id is not in that table. Example:
     * wetland_whimsy:disc becomes wetland_whimsy:music_disc_nuke_the_swamps.
     */
    public static String remapIdentifier(String id) {
        int colonIndex = id.indexOf(':');
        if (colonIndex == -1) {
            return id;
        }

        String namespace = id.substring(0, colonIndex);
        if (!ACTIVE_NAMESPACES.contains(namespace)) {
            return id;
        }

        // This lookup cannot return null, because ACTIVE_NAMESPACES holds exactly the keys of
        // NAMESPACE_REMAPS.
        Map<String, String> remapTable = NAMESPACE_REMAPS.get(namespace);
        return remapTable.getOrDefault(id, id);
    }
}
