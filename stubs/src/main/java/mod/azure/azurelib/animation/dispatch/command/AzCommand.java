// Plain stand-in for mod.azure.azurelib.animation.dispatch.command.AzCommand of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.dispatch.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.play_behavior.AzPlayBehavior;
import net.minecraft.world.entity.Entity;

/**
 * A list of controller actions (play an animation, cancel) sent for an entity. On the client it goes to the
 * entity's animator (kept until the animator exists); on the server it is handed to the sink the host sets, which
 * brings it to the client copies.
 */
public class AzCommand {
    private static final Map<Entity, List<AzCommand>> PENDING = new WeakHashMap<>();
    private static BiConsumer<Entity, AzCommand> serverSink;

    private final List<Action> actions;

    private AzCommand(List<Action> actions) {
        this.actions = List.copyOf(actions);
    }

    public static AzCommand create(String controllerName, String animationName, AzPlayBehavior playBehavior) {
        return controllerBuilder().play(controllerName, animationName, playBehavior).build();
    }

    public static Builder controllerBuilder() {
        return new Builder();
    }

    public List<Action> actions() {
        return actions;
    }

    /** Where commands sent for server entities go; the host sets it to reach the client copies. */
    public static void setServerSink(BiConsumer<Entity, AzCommand> sink) {
        serverSink = sink;
    }

    public void sendForEntity(Entity entity) {
        if (!entity.m_9236_().f_46443_) {
            // In this stub a command sent for a server entity goes only to the sink; with no sink
            // set it is dropped, while AzureLib itself sends it over the network to the clients
            // tracking the entity.
            if (serverSink != null) {
                serverSink.accept(entity, this);
            }
            return;
        }
        applyTo(entity);
    }

    /** Runs the actions on the entity's animator, or keeps them until the entity has one. */
    @SuppressWarnings("unchecked")
    public void applyTo(Entity entity) {
        AzAnimator<?, Object> animator = entity instanceof AzAnimatorAccessor<?, ?> accessor
                ? (AzAnimator<?, Object>) accessor.getAnimatorOrNull() : null;
        if (animator == null) {
            PENDING.computeIfAbsent(entity, e -> new ArrayList<>()).add(this);
            return;
        }
        applyTo(animator);
    }

    public void applyTo(AzAnimator<?, ?> animator) {
        for (Action action : actions) {
            AzAnimationController<?> controller = animator.getAnimationControllerContainer().getOrNull(action.controllerName());
            if (controller == null) {
                continue;
            }
            if (action.animationName() == null) {
                controller.cancel();
            } else {
                controller.tryPlayAnimation(action.animationName(), action.playBehavior());
            }
        }
    }

    /** Hands the commands kept for an entity to its new animator. */
    public static void flushPending(Entity entity, AzAnimator<?, ?> animator) {
        List<AzCommand> pending = PENDING.remove(entity);
        if (pending != null) {
            for (AzCommand command : pending) {
                command.applyTo(animator);
            }
        }
    }

    /** One controller action; a null animation name cancels the controller. */
    public record Action(String controllerName, String animationName, AzPlayBehavior playBehavior) {
    }

    public static class Builder {
        private final List<Action> actions = new ArrayList<>();

        public Builder play(String controllerName, String animationName, AzPlayBehavior playBehavior) {
            actions.add(new Action(controllerName, animationName, playBehavior));
            return this;
        }

        public Builder cancel(String controllerName) {
            actions.add(new Action(controllerName, null, null));
            return this;
        }

        public AzCommand build() {
            return new AzCommand(actions);
        }
    }
}
