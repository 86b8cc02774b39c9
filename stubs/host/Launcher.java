// Stand-in for NeoForge's loader: loads the mod beside the mods that the arguments name, applies
// its Mixin through the real Mixin library, then builds the IDs that the arguments give.
// Usage: Launcher [modid=version ...] [namespace:path ...]
package host;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.muon.bmcpalegardenpatcher.BMCPaleGardenPatcher;

import net.neoforged.fml.loading.LoadingModList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class Launcher {
    public static void main(String[] args) throws Exception {
        // Each modid=version stands for a mod jar in the mods folder; the rest are IDs to build.
        List<String> ids = new ArrayList<>();
        for (String arg : args) {
            int equals = arg.indexOf('=');
            if (equals < 0) {
                ids.add(arg);
            } else {
                LoadingModList.get().add(arg.substring(0, equals), arg.substring(equals + 1));
            }
        }

        MixinBootstrap.init();
        String toml = new String(Launcher.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes(),
                StandardCharsets.UTF_8);
        Matcher mixins = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        while (mixins.find()) {
            Mixins.addConfiguration(mixins.group(1));
        }
        // Configs are applied only from the DEFAULT phase on.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = ((HostMixinService) MixinService.getService()).createTransformer();
        ClassLoader game = new ClassLoader(Launcher.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                byte[] bytes;
                // Only net.minecraft classes and Mixin's synthetic classes pass through the
                // transformer, whereas NeoForge's loader offers every game-layer class, mods
                // included, to Mixin.
                if (name.startsWith("net.minecraft.")) {
                    bytes = transformer.transformClassBytes(name, name, HostMixinService.classBytes(name));
                } else if (name.startsWith("org.spongepowered.asm.synthetic.")) {
                    bytes = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                } else {
                    return super.loadClass(name, resolve);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        };

        // Constructed directly with new on the launcher's class loader, not found through its @Mod
        // annotation as NeoForge's loader does.
        new BMCPaleGardenPatcher();

        Method createUntrusted = game.loadClass("net.minecraft.resources.ResourceLocation")
                .getMethod("createUntrusted", String.class, String.class);
        for (String id : ids) {
            int colon = id.indexOf(':');
            Object built = createUntrusted.invoke(null, id.substring(0, colon), id.substring(colon + 1));
            System.out.println(id + " -> " + built);
        }
    }
}
