// Plain stand-in for net.minecraft.world.item.context.BlockPlaceContext of Minecraft: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** Where a block item would place its block: into the clicked block if it can be replaced, else next to it. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.getHand(), context.m_43722_(), context.getHitResult());
        this.relativePos = context.getHitResult().m_82425_().m_121945_(context.getHitResult().m_82434_());
        this.replaceClicked = context.m_43725_().m_8055_(context.getHitResult().m_82425_()).m_60734_()
                .m_6864_(context.m_43725_().m_8055_(context.getHitResult().m_82425_()), this);
    }

    @Override
    public BlockPos m_8083_() {
        return this.replaceClicked ? super.m_8083_() : this.relativePos;
    }

    public boolean canPlace() {
        return this.replaceClicked || this.m_43725_().m_8055_(this.m_8083_()).m_60734_().m_6864_(this.m_43725_().m_8055_(this.m_8083_()), this);
    }

    public boolean replacingClickedOnBlock() {
        return this.replaceClicked;
    }
}
