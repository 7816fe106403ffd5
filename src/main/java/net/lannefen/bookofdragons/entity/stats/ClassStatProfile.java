/*
 * Stores one floor and ceiling pair per primary attribute in an EnumMap. create fills all six
 * attributes in one call. setRange can also fill or overwrite single entries. The getters read a
 * stored pair, so an attribute must have been set before it is queried.
 */
package net.lannefen.bookofdragons.entity.stats;

import java.util.EnumMap;
import java.util.Map;

/**
 * Floor and ceiling values for each primary attribute.
 */
public class ClassStatProfile {
    public record Range(int floor, int ceiling) {}

    private final Map<PrimaryAttribute, Range> ranges = new EnumMap<>(PrimaryAttribute.class);

    public void setRange(PrimaryAttribute attr, int floor, int ceiling) {
        // Putting a second range for the same attribute replaces the earlier pair.
        ranges.put(attr, new Range(floor, ceiling));
    }

    public int getFloor(PrimaryAttribute attr) {
        // An attribute that was never set makes get return null, so this call throws
        // NullPointerException; the same holds for getCeiling.
        return ranges.get(attr).floor();
    }

    public int getCeiling(PrimaryAttribute attr) {
        return ranges.get(attr).ceiling();
    }

    /**
     * Helper to build a profile from min/max pairs for all six attributes.
     */
    public static ClassStatProfile create(
        int conMin, int conMax,
        int athMin, int athMax,
        int agiMin, int agiMax,
        int prwMin, int prwMax,
        int potMin, int potMax,
        int vigMin, int vigMax
    ) {
        ClassStatProfile profile = new ClassStatProfile();
        profile.setRange(PrimaryAttribute.CON, conMin, conMax);
        profile.setRange(PrimaryAttribute.ATH, athMin, athMax);
        profile.setRange(PrimaryAttribute.AGI, agiMin, agiMax);
        profile.setRange(PrimaryAttribute.PRW, prwMin, prwMax);
        profile.setRange(PrimaryAttribute.POT, potMin, potMax);
        profile.setRange(PrimaryAttribute.VIG, vigMin, vigMax);
        return profile;
    }
}
