package net.p3pp3rf1y.sophisticatedstorage.client.render;

import net.minecraft.class_1058;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public interface IDataModel {
	/**
	 * Takes level and position, so the icon may differ per placement, not just per state.
	 */
	class_1058 getParticleIcon(class_2680 state, class_1920 level, class_2338 pos);
}
