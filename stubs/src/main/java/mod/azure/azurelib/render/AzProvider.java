// Plain stand-in for mod.azure.azurelib.render.AzProvider of AzureLib: only what the mod calls.
package mod.azure.azurelib.render;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.animation.dispatch.command.AzCommand;
import net.minecraft.world.entity.Entity;

/**
 * Gives each animatable its animator, made on first need: kept in the animatable when it can carry one, else here.
 * Commands sent before the animator existed are run on it when it is made.
 */
public class AzProvider<K, T> {
    private final Supplier<AzAnimator<K, T>> animatorFactory;
    private final Map<T, AzAnimator<K, T>> animators = new WeakHashMap<>();

    public AzProvider(Supplier<AzAnimator<K, T>> animatorFactory) {
        this.animatorFactory = animatorFactory;
    }

    @SuppressWarnings("unchecked")
    public AzAnimator<K, T> provideAnimator(K key, T animatable) {
        AzAnimatorAccessor<K, T> accessor = animatable instanceof AzAnimatorAccessor<?, ?> a ? (AzAnimatorAccessor<K, T>) a : null;
        AzAnimator<K, T> animator = accessor != null ? accessor.getAnimatorOrNull() : animators.get(animatable);
        if (animator == null) {
            animator = animatorFactory.get();
            if (animator == null) {
                return null;
            }
            if (accessor != null) {
                accessor.setAnimator(animator);
            } else {
                animators.put(animatable, animator);
            }
            if (animatable instanceof Entity entity) {
                AzCommand.flushPending(entity, animator);
            }
        }
        return animator;
    }
}
