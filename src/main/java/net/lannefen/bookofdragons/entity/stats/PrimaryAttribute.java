package net.lannefen.bookofdragons.entity.stats;

/**
 * The six primary attributes of a dragon's stat sheet.
 * The order matches the attribute loci of {@link net.lannefen.bookofdragons.genetics.Locus}
 * (CON..VIG) one to one; synced packets write these by ordinal.
 */
public enum PrimaryAttribute {
    CON,
    ATH,
    AGI,
    PRW,
    POT,
    /**
     * Inserting or reordering here breaks the one-to-one match with the loci and the ordinals in
     * synced packets.
     */
    VIG
}
