// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.init;

import net.minecraft.core.registries.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.fluids.*;
import net.neoforged.neoforge.registries.*;
import net.p3pp3rf1y.sophisticatedcore.*;

public final class ModCoreFluids {
	public static final int MB_PER_XP_POINT = 20;
	private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, Core.MOD_ID);
	public static final DeferredHolder<Fluid, Fluid> XP_STILL = FLUIDS.register("xp_still", () -> new Fluid(() -> Items.AIR, () -> Blocks.AIR, new FluidType(FluidType.Properties.create().descriptionId("fluid.sophisticatedcore.xp"))));
	public static void register(IEventBus modBus) {
		FLUIDS.register(modBus);
		modBus.addListener(FMLCommonSetupEvent.class, event -> BuiltInRegistries.FLUID.addToTag(Tags.Fluids.EXPERIENCE, XP_STILL.get()));
	}
}
