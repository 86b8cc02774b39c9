/*
 * Rewrites the namespace and path that createUntrusted passes to the ResourceLocation constructor.
 * Ids in an active namespace therefore come out under their replacement names before the object is
 * built.
 */
package dev.muon.bmcpalegardenpatcher.mixin;

import dev.muon.bmcpalegardenpatcher.BMCPaleGardenPatcher;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Intercepts ResourceLocation construction in createUntrusted to remap renamed IDs and typos.
 */
@Mixin(ResourceLocation.class)
public class ResourceLocationMixin {
    
    @ModifyArgs(
        method = "createUntrusted",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/resources/ResourceLocation;<init>(Ljava/lang/String;Ljava/lang/String;)V")
    )
    private static void remapConstructorArgs(Args args) {
        // Argument 0 is the namespace and argument 1 the path, matching the two String parameters
        // of the targeted constructor.
        String namespace = args.get(0);
        String path = args.get(1);
        
        // The cheap set check comes first, so ids in other namespaces never build the joined
        // string.
        if (!BMCPaleGardenPatcher.ACTIVE_NAMESPACES.contains(namespace)) {
            return;
        }
        
        String fullId = namespace + ":" + path;
        String newId = BMCPaleGardenPatcher.remapIdentifier(fullId);
        
        if (newId.equals(fullId)) {
            return;
        }
        
        // Splits the replacement back at its first colon. Every replacement in the tables keeps
        // its namespace, so in practice only the path changes.
        int colon = newId.indexOf(':');
        if (colon >= 0) {
            args.set(0, newId.substring(0, colon));
            args.set(1, newId.substring(colon + 1));
        }
    }
}
