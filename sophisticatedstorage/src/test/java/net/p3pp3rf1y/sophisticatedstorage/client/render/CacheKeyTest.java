/*
 * Checks which inputs the barrel model cache key compares: setting TICKING on the state and
 * changing an item's count must not matter, and the hashes must match too, but a different model
 * instance or swapped item order must. It also checks that a key follows later changes to the item
 * list it was given, while an immutable copy taken earlier does not.
 */
package net.p3pp3rf1y.sophisticatedstorage.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.p3pp3rf1y.sophisticatedcore.renderdata.RenderInfo.*;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockBase;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;
import standin.Game;

class CacheKeyTest {
	/**
	 * Minimal concrete model with no quads and a null particle sprite, so keys can be built
	 * without real geometry.
	 */
	static class Model extends BarrelBakedModelBase {
		public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) { return List.of(); }
		public TextureAtlasSprite getParticleIcon(ModelData data) { return null; }
	}

	/**
	 * Every other key input is fixed to null, false or an empty map, so only model, state and
	 * items differ between keys.
	 */
	static BarrelBakedModelCacheKey key(BarrelBakedModelBase model, BlockState state, List<DisplayItem> items) {
		return new BarrelBakedModelCacheKey(model, state, null, null, null, null, false, false, false, false, false, false, Map.of(), Map.of(), items, null);
	}

	static DisplayItem displayItem(int count, int slot) { return new DisplayItem(new ItemStack(ModBlocks.STACK_UPGRADE.get(), count), 0, slot, DisplaySide.FRONT, 0); }

	@Test
	void keyIgnoresTickingAndCountsButNotModelOrSlotOrder() {
		Game.start();
		Model model = new Model();
		BlockState state = ModBlocks.IRON_TANK.get().defaultBlockState();
		List<DisplayItem> items = new ArrayList<>(List.of(displayItem(1, 0)));
		BarrelBakedModelCacheKey tickingKey = key(model, state.setValue(StorageBlockBase.TICKING, true), items), otherCountKey = key(model, state, List.of(displayItem(5, 0))), copy = tickingKey.immutableCopy();
		assertEquals(tickingKey, otherCountKey);
		assertEquals(tickingKey.hashCode(), otherCountKey.hashCode());
		// Model does not override equals, so these two separate instances must give unequal keys
		// even with the same state and items.
		assertNotEquals(otherCountKey, key(new Model(), state, List.of(displayItem(1, 0))));
		assertNotEquals(key(model, state, List.of(displayItem(1, 0), displayItem(1, 1))), key(model, state, List.of(displayItem(1, 1), displayItem(1, 0))));
		// Growing the list that tickingKey was built from must change its equality, while copy,
		// taken before the change, must still match.
		items.add(displayItem(1, 1));
		assertNotEquals(tickingKey, otherCountKey);
		assertEquals(copy, otherCountKey);
	}
}
