// Stand-in for Minecraft's ResourceLocation: an ID made of a namespace and a path.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    // The mod's Mixin rewrites the arguments of this constructor call.
    public static ResourceLocation createUntrusted(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public String toString() {
        return namespace + ":" + path;
    }
}
