// Stand-in of the game.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ModConfigSpec {
	private final List<ConfigValue<?>> values = new ArrayList<>();
	private boolean loaded;
	public boolean isLoaded() { return loaded; }
	/**
	 * Resets every value to its default instead of reading a file, so values set before load are
	 * lost.
	 */
	public void load() { values.forEach(ConfigValue::reset); loaded = true; }
	public static class Builder {
		private final ModConfigSpec spec = new ModConfigSpec();
		public Builder comment(String... comment) { return this; }
		public Builder push(String path) { return this; }
		public Builder pop() { return this; }
		public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(), defaultValue); }
		/**
		 * Path, minimum and maximum are ignored, so set() accepts any number; NeoForge checks
		 * values against the range and corrects them.
		 */
		public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(new IntValue(), defaultValue); }
		public DoubleValue defineInRange(String path, double defaultValue, double min, double max) { return add(new DoubleValue(), defaultValue); }
		public ModConfigSpec build() { return spec; }
		private <T, V extends ConfigValue<T>> V add(V value, T defaultValue) {
			value.spec = spec;
			value.defaultValue = defaultValue;
			spec.values.add(value);
			return value;
		}
	}
	public static class ConfigValue<T> implements Supplier<T> {
		ModConfigSpec spec;
		T defaultValue;
		private T value;
		@Override
		public T get() {
			if (!spec.loaded) {
				throw new IllegalStateException("Cannot get config value before config is loaded.");
			}
			return value;
		}
		public T getDefault() { return defaultValue; }
		public void set(T value) { this.value = value; }
		private void reset() { value = defaultValue; }
	}
	public static class BooleanValue extends ConfigValue<Boolean> {
	}
	public static class IntValue extends ConfigValue<Integer> {
	}
	public static class DoubleValue extends ConfigValue<Double> {
	}
}
