// Plain stand-in for net.minecraft.world.item.TooltipFlag of Minecraft: only what the mod calls.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag.Default NORMAL = new Default(false, false);
    TooltipFlag.Default ADVANCED = new Default(true, false);

    boolean m_7050_();

    boolean isCreative();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {
        @Override
        public boolean m_7050_() {
            return advanced;
        }

        @Override
        public boolean isCreative() {
            return creative;
        }
    }
}
