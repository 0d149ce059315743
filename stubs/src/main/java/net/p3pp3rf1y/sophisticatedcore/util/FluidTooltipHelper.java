// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.*;

import net.minecraft.*;
import net.minecraft.network.chat.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.fluids.*;
import net.p3pp3rf1y.sophisticatedcore.init.*;

public final class FluidTooltipHelper {
	public static boolean isExperience(FluidStack fluid) { return fluid.is(Tags.Fluids.EXPERIENCE); }
	public static String formatAmount(FluidStack fluid, int amount) { return String.format(Locale.ROOT, "%,d", isExperience(fluid) ? amount / ModCoreFluids.MB_PER_XP_POINT : amount); }
	public static Component getContentsTooltip(FluidStack fluid, int capacity) { return Component.translatable("gui.sophisticatedcore.tooltip." + (isExperience(fluid) ? "xp" : "fluid") + "_contents", formatAmount(fluid, fluid.getAmount()), formatAmount(fluid, capacity)); }
	public static Component getFluidTooltip(FluidStack fluid, int capacity) { return Component.translatable("gui.sophisticatedcore.tooltip.fluid", fluid.getHoverName(), getContentsTooltip(fluid, capacity)).withStyle(ChatFormatting.GRAY); }
}
