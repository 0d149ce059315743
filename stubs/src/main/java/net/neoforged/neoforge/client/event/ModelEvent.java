// Stand-in of the game.
package net.neoforged.neoforge.client.event;

import java.util.*;

import net.minecraft.client.resources.model.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.event.*;

public abstract class ModelEvent extends Event {
	/**
	 * Gives only the model map; NeoForge's event also exposes the model bakery.
	 */
	public static class ModifyBakingResult extends ModelEvent implements IModBusEvent {
		private final Map<ModelResourceLocation, BakedModel> models;
		public ModifyBakingResult(Map<ModelResourceLocation, BakedModel> models) { this.models = models; }
		public Map<ModelResourceLocation, BakedModel> getModels() { return models; }
	}
}
