package net.lannefen.bookofdragons.client.gui.book;

import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.stats.PrimaryAttribute;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatProfile;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;

/**
 * Grades a species' attribute from three parts of its stat profile:
 *  -   Species range= the floor/ceiling band of the base stat; its midpoint is the starting score.
 *  -   Specialty bonus= added to the score for the species' specialty.
 *  -   Weight class bonus= added to the score for the species' weight class.
 *  A stat is given a letter that covers S, A, B, C or D.
 */
public class DragonStatGrader {

    /**
     * Grade cut-offs, each inclusive: a score of exactly 75 grades S and 74 grades A.
     */
    private static final int THRESHOLD_S = 75;
    private static final int THRESHOLD_A = 60;
    private static final int THRESHOLD_B = 45;
    private static final int THRESHOLD_C = 30;

    /**
     * Returns an RGB color without an alpha channel. Any char other than S, A, B or C, including
     * D, gets the gray default.
     */
    public static int gradeColor(char grade) {
        return switch (grade) {
            case 'S' -> 0x8B0000;
            case 'A' -> 0x2D5A1B;
            case 'B' -> 0x00008B;
            case 'C' -> 0x6B4F00;
            default  -> 0x4A4A4A;
        };
    }

    public static char grade(DragonType type, PrimaryAttribute attr) {
        // Looks up the profile by the type's serialized name. The result is used without a null
        // check, so a type with no profile makes this throw.
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(type.getSerializedName());

        int floor = profile.baseStatRanges().getFloor(attr);
        int ceiling = profile.baseStatRanges().getCeiling(attr);
        // Integer division rounds down: a floor of 40 and a ceiling of 55 give a midpoint of 47.
        int midpoint= (floor + ceiling) / 2;

        // Worked example: midpoint 47, specialty bonus 10 and weight bonus 5 give a score of 62,
        // which grades A.
        int score = midpoint+ profile.getSpecialtyBonus(attr) + profile.getWeightBonus(attr);

        return gradeFromScore(score);
    }

    /**
     * Checked from the highest threshold down, so the first match wins. Any score below 30,
     * including a negative one, grades D.
     */
    public static char gradeFromScore(int score) {
        if (score >= THRESHOLD_S) return 'S';
        if (score >= THRESHOLD_A) return 'A';
        if (score >= THRESHOLD_B) return 'B';
        if (score >= THRESHOLD_C) return 'C';
        return 'D';
    }
}
