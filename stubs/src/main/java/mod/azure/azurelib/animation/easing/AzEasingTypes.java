// Plain stand-in for mod.azure.azurelib.animation.easing.AzEasingTypes of AzureLib: only what the mod calls.
package mod.azure.azurelib.animation.easing;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The named easing curves; keyframes name them in animation files. */
public final class AzEasingTypes {
    /**
     * This stub registers only twelve curves. AzureLib also has others, such as easeInOutQuad and
     * the bounce and elastic families, and those names fall back to linear here.
     */
    private static final Map<String, AzEasingType> BY_NAME = new HashMap<>();

    public static final AzEasingType NONE = register("none", t -> t);
    public static final AzEasingType LINEAR = register("linear", t -> t);
    public static final AzEasingType STEP = register("step", t -> t < 1.0 ? 0.0 : 1.0);
    public static final AzEasingType EASE_IN_SINE = register("easeinsine", t -> 1.0 - Math.cos(t * Math.PI / 2.0));
    public static final AzEasingType EASE_OUT_SINE = register("easeoutsine", t -> Math.sin(t * Math.PI / 2.0));
    public static final AzEasingType EASE_IN_OUT_SINE = register("easeinoutsine", t -> -(Math.cos(Math.PI * t) - 1.0) / 2.0);
    public static final AzEasingType EASE_IN_QUAD = register("easeinquad", t -> t * t);
    public static final AzEasingType EASE_OUT_QUAD = register("easeoutquad", t -> 1.0 - (1.0 - t) * (1.0 - t));
    public static final AzEasingType EASE_IN_CUBIC = register("easeincubic", t -> t * t * t);
    public static final AzEasingType EASE_OUT_CUBIC = register("easeoutcubic", t -> 1.0 - Math.pow(1.0 - t, 3));
    public static final AzEasingType EASE_IN_QUART = register("easeinquart", t -> t * t * t * t);
    public static final AzEasingType EASE_OUT_QUART = register("easeoutquart", t -> 1.0 - Math.pow(1.0 - t, 4));

    private AzEasingTypes() {
    }

    private static AzEasingType register(String name, AzEasingType type) {
        BY_NAME.put(name, type);
        return type;
    }

    /** The easing of that name (case ignored), or linear when unknown. */
    public static AzEasingType fromString(String name) {
        return name == null ? LINEAR : BY_NAME.getOrDefault(name.toLowerCase(Locale.ROOT), LINEAR);
    }
}
