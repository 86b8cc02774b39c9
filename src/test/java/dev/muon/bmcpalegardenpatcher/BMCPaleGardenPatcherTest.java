/*
 * Checks the mod end to end by starting host.Launcher in a child JVM with mod versions and IDs as
 * arguments, then searching its combined output for the loader's log lines and the printed "id ->
 * built" pairs. Each launch is a new process, so tables turned on in one test never carry over
 * into another. The version cases try versions on both sides of each mod's minimum. The remap
 * cases cover IDs of active namespaces, of a namespace below its minimum, of another namespace and
 * of an unknown path.
 */
package dev.muon.bmcpalegardenpatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BMCPaleGardenPatcherTest {
    /** Starts the stand-in loader in a JVM of its own, as the tables are built once per JVM. */
    private static String launch(String... args) throws Exception {
        // Reuses the running JVM's executable and class path, so the child sees the same mod,
        // stubs and Mixin library; get() throws if the platform cannot report the command.
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().get(),
                "-cp", System.getProperty("java.class.path"), "host.Launcher"));
        command.addAll(List.of(args));
        // Merging stderr into stdout lets one read capture both the log and the printed pairs.
        // Reading it all before waitFor keeps a full pipe from stalling the child.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        // A nonzero exit fails the test, with the child's whole output as the message.
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    private static void assertLines(String output, String... lines) {
        // Order and extra lines don't matter, but each expected line must equal a whole output
        // line.
        assertTrue(output.lines().toList().containsAll(List.of(lines)), output);
    }

    @Test
    void loadingTurnsOnOnlyTheTablesOfModsAtTheirMinimum() throws Exception {
        // As strings, "2.10.0" sorts below the 2.5.0 minimum, so this case only passes if the
        // versions are compared as versions; 1.9.0 is below wetland_whimsy's minimum, leaving one
        // active namespace.
        String log = launch("biomeswevegone=2.10.0", "wetland_whimsy=1.9.0");
        assertTrue(log.contains("Loaded biomeswevegone remapping (fixing skyrise_vale typo), detected version 2.10.0"), log);
        assertFalse(log.contains("Loaded wetland_whimsy"), log);
        assertTrue(log.contains("initialized with 1 active namespace(s)"), log);
    }

    @Test
    void minimumVersionsAtTheirEdgesAndModsNotLoaded() throws Exception {
        String below = launch("biomeswevegone=2.4.9", "wetland_whimsy=2.0.0");
        assertFalse(below.contains("Loaded biomeswevegone"), below);
        assertTrue(below.contains("Loaded wetland_whimsy remapping"), below);
        String atMinimum = launch("biomeswevegone=2.5.0");
        assertTrue(atMinimum.contains("Loaded biomeswevegone"), atMinimum);
        assertTrue(atMinimum.contains("initialized with 1 active namespace(s)"), atMinimum);
    }

    @Test
    void mixinRemapsIdsOfActiveTablesAsResourceLocationsAreBuilt() throws Exception {
        // minecraft:stone and wetland_whimsy:unknown show that IDs outside the tables come back as
        // given.
        assertLines(launch("biomeswevegone=2.5.0", "wetland_whimsy=2.0.0", "wetland_whimsy:limestone",
                "biomeswevegone:skyrise_vale", "minecraft:stone", "wetland_whimsy:unknown"),
                "wetland_whimsy:limestone -> wetland_whimsy:lemonstone",
                "biomeswevegone:skyrise_vale -> biomeswevegone:skyris_vale",
                "minecraft:stone -> minecraft:stone",
                "wetland_whimsy:unknown -> wetland_whimsy:unknown");
    }

    @Test
    void idsOfAModBelowItsMinimumStayAsGiven() throws Exception {
        assertLines(launch("wetland_whimsy=1.9.0", "wetland_whimsy:limestone"),
                "wetland_whimsy:limestone -> wetland_whimsy:limestone");
    }

    @Test
    void remapIdentifierReturnsAnIdWithoutColonUnchanged() {
        // Called directly rather than through a launched JVM. With no colon there is no namespace
        // to look up, so the input is returned.
        assertEquals("limestone", BMCPaleGardenPatcher.remapIdentifier("limestone"));
    }
}
