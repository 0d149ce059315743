// Stand-in of the game.
package net.minecraft.network.chat;

import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private ChatFormatting color;
	private static Map<String, String> language;
	MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }
	@Override
	public String getString() {
		StringBuilder builder = new StringBuilder(key == null ? text : translate());
		siblings.forEach(sibling -> builder.append(sibling.getString()));
		return builder.toString();
	}
	private static synchronized Map<String, String> language() throws Exception {
		if (language == null) {
			language = new HashMap<>();
			for (URL root : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
				URI uri = root.toURI();
				try {
					FileSystems.newFileSystem(uri, Map.of());
				} catch (RuntimeException e) {
				}
				try (Stream<Path> namespaces = Files.list(Path.of(uri))) {
					for (Path file : namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
						try (Reader reader = Files.newBufferedReader(file)) {
							JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
						}
					}
				}
			}
		}
		return language;
	}
	private String translate() {
		String template = key;
		try {
			template = language().getOrDefault(key, key);
			return String.format(template, Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray());
		} catch (Exception e) {
			return template;
		}
	}
	/**
	 * Only the last format is kept, as a colour, here; the game applies every format given, so
	 * bold or italic also stick.
	 */
	public MutableComponent withStyle(ChatFormatting... formats) { color = formats.length > 0 ? formats[formats.length - 1] : color; return this; }
	public MutableComponent append(String text) { return append(Component.literal(text)); }
	public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
	@Override
	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(text, key, args).withStyle(color);
		copy.siblings.addAll(siblings);
		return copy;
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key) && Arrays.equals(args, other.args) && color == other.color && siblings.equals(other.siblings);
	}
	@Override
	public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), color, siblings); }
}
