// Stand-in of the game.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
	public ResourceLocation {
		if (!(namespace + ":" + path).matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
			// Invalid ids throw IllegalArgumentException in this stub, where the game throws its
			// own ResourceLocationException.
			throw new IllegalArgumentException(namespace + ":" + path);
		}
	}
	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }
	public static ResourceLocation withDefaultNamespace(String path) { return new ResourceLocation("minecraft", path); }
	public static ResourceLocation parse(String location) {
		int colon = location.indexOf(':');
		return colon < 0 ? withDefaultNamespace(location) : new ResourceLocation(colon == 0 ? "minecraft" : location.substring(0, colon), location.substring(colon + 1));
	}
	public static ResourceLocation tryParse(String location) {
		try {
			return parse(location);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	public String getNamespace() { return namespace; }
	public String getPath() { return path; }
	@Override
	public String toString() { return namespace + ":" + path; }
}
