// Stand-in of the game.
package net.minecraft.client;

import java.util.*;
import java.util.function.*;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.model.geom.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.*;
import net.minecraft.client.renderer.block.*;
import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.resources.*;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	public MultiPlayerGameMode gameMode;
	public final Font font = new Font();
	public final MouseHandler mouseHandler = new MouseHandler();
	private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
	private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
	private final ItemRenderer itemRenderer = new ItemRenderer();
	private final Map<ResourceLocation, Map<ResourceLocation, TextureAtlasSprite>> atlases = new HashMap<>();
	public static Minecraft getInstance() { return INSTANCE; }
	public void setScreen(Screen screen) {
		this.screen = screen;
		// The screen is always sized 480 by 270, where the game uses the window's scaled size.
		if (screen != null) screen.init(this, 480, 270);
	}
	public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
	public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
	public EntityModelSet getEntityModels() { return new EntityModelSet(); }
	public ItemRenderer getItemRenderer() { return itemRenderer; }
	public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
		Map<ResourceLocation, TextureAtlasSprite> sprites = atlases.computeIfAbsent(atlas, id -> new HashMap<>());
		// Any unknown name gets a new sprite, where the game's atlas returns its missing-texture
		// sprite.
		return id -> sprites.computeIfAbsent(id, name -> new TextureAtlasSprite(name, sprites.size() % 64 / 64F, sprites.size() / 64 / 64F));
	}
}
