// Stand-in of the game.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;

import com.mojang.serialization.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());
	public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(stack -> DataResult.success(stack.write()), tag -> tag instanceof CompoundTag compound ? read(compound) : DataResult.error(() -> "Not an item stack: " + tag));
	public static final Codec<ItemStack> CODEC = Codec.of(stack -> stack.isEmpty() ? DataResult.error(() -> "Empty item stack") : OPTIONAL_CODEC.write(stack), tag -> tag instanceof CompoundTag compound && !compound.isEmpty() ? read(compound) : DataResult.error(() -> "Empty item stack"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
	private final Item item;
	private int count;
	/**
	 * Holds only the components set on this stack; unlike the game, there are no item-default
	 * components underneath, so has and get see nothing the item would supply by default.
	 */
	private final Map<DataComponentType<?>, Object> components;
	public ItemStack(ItemLike item) { this(item, 1); }
	public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new LinkedHashMap<>()); }
	private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) { this.item = item; this.count = count; this.components = components; }
	public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
	public Item getItem() { return isEmpty() ? Items.AIR : item; }
	public boolean is(Item other) { return getItem() == other; }
	public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }
	public int getCount() { return isEmpty() ? 0 : count; }
	public void setCount(int count) { this.count = count; }
	public void grow(int amount) { count += amount; }
	public void shrink(int amount) { count -= amount; }
	public ItemStack split(int amount) { ItemStack split = copyWithCount(Math.min(amount, getCount())); shrink(split.getCount()); return split; }
	public ItemStack copy() { return copyWithCount(count); }
	public ItemStack copyWithCount(int count) { return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components)); }
	/**
	 * Both limits come from the item alone, whereas the game reads the stack's max stack size and
	 * max damage components, so setting those components changes nothing here.
	 */
	public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
	public int getMaxDamage() { return getItem().getMaxDamage(); }
	public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
	public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }
	public Component getHoverName() { return getOrDefault(DataComponents.CUSTOM_NAME, getItem().getName(this)); }
	/**
	 * Gives only the hover name and the item's own lines; the game also adds lines such as
	 * enchantments and attributes and, with advanced tooltips, the item id.
	 */
	public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
		List<Component> lines = new ArrayList<>(List.of(getHoverName()));
		getItem().appendHoverText(this, context, lines, flag);
		return lines;
	}
	public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
	public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) { return get(type.get()); }
	public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) { return has(type) ? get(type) : defaultValue; }
	public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T defaultValue) { return getOrDefault(type.get(), defaultValue); }
	public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
	public boolean has(Supplier<? extends DataComponentType<?>> type) { return has(type.get()); }
	public <T> T set(DataComponentType<? super T> type, T value) { return (T) (value == null ? components.remove(type) : components.put(type, value)); }
	public <T> T set(Supplier<? extends DataComponentType<? super T>> type, T value) { return set(type.get(), value); }
	public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
	public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) { return remove(type.get()); }
	public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }
	public InteractionResult onItemUseFirst(UseOnContext context) { return getItem().onItemUseFirst(this, context); }
	public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
	public void inventoryTick(Level level, Entity entity, int slot, boolean selected) { getItem().inventoryTick(this, level, entity, slot, selected); }
	/**
	 * The registries argument is ignored, so encoding uses plain NBT without registry context.
	 */
	public Tag save(HolderLookup.Provider registries) { return CODEC.write(this).getOrThrow(); }
	public Tag save(HolderLookup.Provider registries, Tag prefix) { ((CompoundTag) prefix).merge((CompoundTag) save(registries)); return prefix; }
	public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) { return OPTIONAL_CODEC.parse(NbtOps.INSTANCE, tag).resultOrPartial(error -> {}).orElse(EMPTY); }
	private CompoundTag write() {
		CompoundTag tag = new CompoundTag(), saved = new CompoundTag();
		if (isEmpty()) return tag;
		tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
		tag.putInt("count", count);
		components.forEach((type, value) -> {
			if (type.codec() != null) saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), ((Codec<Object>) type.codec()).write(value).getOrThrow());
		});
		if (!saved.isEmpty()) tag.put("components", saved);
		return tag;
	}
	/**
	 * Unlike the game's codec, the count gets no 1 to 99 range check and no default of 1 when
	 * absent.
	 */
	private static DataResult<ItemStack> read(CompoundTag tag) {
		Item item = tag.isEmpty() ? Items.AIR : BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(tag.getString("id"))).orElse(null);
		ItemStack stack = item == null ? null : new ItemStack(item, tag.getInt("count"));
		CompoundTag saved = tag.getCompound("components");
		for (String key : saved.getAllKeys()) {
			DataComponentType<?> type = stack == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
			DataResult<?> value = type == null || type.codec() == null ? DataResult.error(() -> "Unknown data component " + key) : type.codec().read(saved.get(key));
			if (value.isError()) return DataResult.error(() -> key + ": " + value);
			stack.components.put(type, value.getOrThrow());
		}
		return stack == null ? DataResult.error(() -> "Unknown item " + tag) : DataResult.success(stack);
	}
	public static boolean matches(ItemStack first, ItemStack second) { return first.getCount() == second.getCount() && isSameItemSameComponents(first, second); }
	public static boolean isSameItem(ItemStack first, ItemStack second) { return first.getItem() == second.getItem(); }
	public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) { return isSameItem(first, second) && (first.isEmpty() || first.components.equals(second.components)); }
	public static int hashItemAndComponents(ItemStack stack) { return stack == null || stack.isEmpty() ? 0 : 31 * stack.getItem().hashCode() + stack.components.hashCode(); }
	public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
