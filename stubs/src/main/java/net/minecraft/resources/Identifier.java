// Stand-in for Minecraft's Identifier: a namespaced name such as minecraft:overworld.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /** Null when the text is not a valid identifier; without a namespace it is minecraft's. */
    public static Identifier tryParse(String text) {
        if (!text.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
            return null;
        }
        int colon = text.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", text)
                : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
