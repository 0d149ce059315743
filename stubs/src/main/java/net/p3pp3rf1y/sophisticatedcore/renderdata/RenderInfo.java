// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.renderdata;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.item.*;
import net.p3pp3rf1y.sophisticatedcore.util.*;

public class RenderInfo {
	private CompoundTag nbt = new CompoundTag();
	private Runnable renderDataChangeListener = () -> {};
	public CompoundTag getNbt() { return nbt; }
	public void deserializeFrom(CompoundTag tag) { nbt = tag.copy(); }
	public void setRenderDataChangeListener(Runnable renderDataChangeListener) { this.renderDataChangeListener = renderDataChangeListener; }
	public List<ItemStack> getUpgradeItems() { return RegistryHelper.getRegistryAccess().map(registryAccess -> nbt.getList("upgradeItems", Tag.TAG_COMPOUND).stream().map(tag -> ItemStack.parseOptional(registryAccess, (CompoundTag) tag)).toList()).orElse(List.of()); }
	public void setUpgradeItems(List<ItemStack> upgradeItems) {
		RegistryAccess registryAccess = RegistryHelper.getRegistryAccess().orElseThrow();
		ListTag items = new ListTag();
		upgradeItems.stream().filter(upgradeItem -> !upgradeItem.isEmpty()).forEach(upgradeItem -> items.add(upgradeItem.save(registryAccess)));
		if (items.equals(nbt.get("upgradeItems"))) return;
		nbt.put("upgradeItems", items);
		renderDataChangeListener.run();
	}
	public record DisplayItem(ItemStack item, int rotation, int slotIndex, DisplaySide displaySide, int zOffset) {
		public ItemStack getItem() { return item; }
		public int getRotation() { return rotation; }
		public int getSlotIndex() { return slotIndex; }
		public DisplaySide getDisplaySide() { return displaySide; }
		public int getZOffset() { return zOffset; }
	}
	public enum DisplaySide { FRONT, LEFT, RIGHT }
}
