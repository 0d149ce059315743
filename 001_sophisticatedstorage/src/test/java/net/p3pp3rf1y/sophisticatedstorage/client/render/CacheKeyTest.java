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
	static class Model extends BarrelBakedModelBase {
		public List<BakedQuad> getQuads(BlockState s, Direction d, RandomSource r, ModelData m, RenderType t) { return List.of(); }
		public TextureAtlasSprite getParticleIcon(ModelData d) { return null; }
	}

	static BarrelBakedModelCacheKey key(BarrelBakedModelBase m, BlockState s, List<DisplayItem> items) {
		return new BarrelBakedModelCacheKey(m, s, null, null, null, null, false, false, false, false, false, false, Map.of(), Map.of(), items, null);
	}

	static DisplayItem item(int count, int slot) { return new DisplayItem(new ItemStack(ModBlocks.STACK_UPGRADE.get(), count), 0, slot, DisplaySide.FRONT, 0); }

	@Test
	void key() {
		Game.start();
		Model m = new Model();
		BlockState s = ModBlocks.IRON_TANK.get().defaultBlockState();
		List<DisplayItem> items = new ArrayList<>(List.of(item(1, 0)));
		BarrelBakedModelCacheKey a = key(m, s.setValue(StorageBlockBase.TICKING, true), items), b = key(m, s, List.of(item(5, 0))), copy = a.immutableCopy();
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertNotEquals(b, key(new Model(), s, List.of(item(1, 0))));
		assertNotEquals(key(m, s, List.of(item(1, 0), item(1, 1))), key(m, s, List.of(item(1, 1), item(1, 0))));
		items.add(item(1, 1));
		assertNotEquals(a, b);
		assertEquals(copy, b);
	}
}
