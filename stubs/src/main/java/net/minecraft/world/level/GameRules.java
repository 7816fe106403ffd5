// Plain stand-in for net.minecraft.world.level.GameRules of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Knows four boolean rules only; Minecraft's game rules hold many more, integer ones too.
 */
public class GameRules {
    public static final Key<BooleanValue> RULE_DOFIRETICK = new Key<>("doFireTick", true);
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> f_46139_ = new Key<>("naturalRegeneration", true);
    public static final Key<BooleanValue> RULE_DOMOBLOOT = new Key<>("doMobLoot", true);

    private final Map<Key<?>, BooleanValue> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Key<BooleanValue> key : java.util.List.of(RULE_DOFIRETICK, RULE_MOBGRIEFING, f_46139_, RULE_DOMOBLOOT)) {
            rules.put(key, new BooleanValue(key.defaultValue));
        }
    }

    public BooleanValue getRule(Key<BooleanValue> key) {
        return rules.computeIfAbsent(key, k -> new BooleanValue(key.defaultValue));
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return this.getRule(key).get();
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        /**
         * Only stores it; Minecraft's setter also takes the server and reports the change to it.
         */
        public void set(boolean value) {
            this.value = value;
        }
    }
}
