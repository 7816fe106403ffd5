package net.lannefen.bookofdragons.genetics;

/**
 * Resolves phenotypes for visual loci.
 *
 * - Homozygous: that allele's phenotype
 * - Heterozygous: the allele with the lower (or equal) dominance value wins,
 *   ties go to the first allele
 *
 */
public class PhenotypeResolver {

	/**
	 * Resolve the phenotype for a specific pair index in a locus.
	 * Delegates to the two-allele resolve method for the actual alleles at that index.
	 *
	 * @param genotype The dragon's genotype
	 * @param locus The visual locus
	 * @param pairIndex Which pair (0-based, for multi-way: 0 = first pair, 1 = second pair, etc.)
	 * @return The ID of the effective allele (the allele whose phenotype will render)
	 */
	public String resolve(Genotype genotype, Locus locus, int pairIndex) {
		Allele allele1 = genotype.getAllele1(pairIndex);
		Allele allele2 = genotype.getAllele2(pairIndex);
		return resolve(locus, allele1, allele2);
	}

	/**
	 * Resolve the phenotype given two alleles at a locus.
	 *
	 * Resolution rules:
	 * - Exact match (A/A): Return either (same phenotype)
	 * - Otherwise the allele with the lower dominance value wins
	 * - Equal dominance: First allele wins (deterministic)
	 *
	 * @param locus The visual locus
	 * @param allele1 First allele in the pair
	 * @param allele2 Second allele in the pair
	 * @return ID of the winning allele
	 */
	public String resolve(Locus locus, Allele allele1, Allele allele2) {
		// Allele equality decides the homozygous shortcut; unequal alleles with the same id still
		// go through the dominance comparison.
		if (allele1.equals(allele2)) {
			return allele1.getId();
		}

		// Lower dominance wins and a tie keeps allele1, so the result depends on allele order only
		// when dominance values are equal.
		return allele1.getDominance() <= allele2.getDominance()
				? allele1.getId() : allele2.getId();
	}

	
	
	// === COLOR BLENDING ===

	
	
	/**
	 * Result of color blending calculation.
	 */
	public static class ColorBlendResult {
		public final String allele1Id;
		public final String allele2Id;
		public final int allele1Percent;
		public final int allele2Percent;
		public final boolean isSinglePalette;

		public ColorBlendResult(String allele1Id, String allele2Id, int allele1Percent, int allele2Percent) {
			this.allele1Id = allele1Id;
			this.allele2Id = allele2Id;
			this.allele1Percent = allele1Percent;
			this.allele2Percent = allele2Percent;
			// Either side at 100 counts as single; the homozygous result 100/0 therefore prints
			// "100%".
			this.isSinglePalette = (allele1Percent == 100 || allele2Percent == 100);
		}

		/**
		 * Get the blend string in format "XX/YY", or "100%" for a single palette
		 */
		public String getBlendString() {
			if (isSinglePalette) {
				return "100%";
			}
			return allele1Percent + "/" + allele2Percent;
		}
	}

	/**
	 * Resolve color blend percentages from the two parents' palette tiers.
	 * 
	 * The secondary share depends on the tier distance:
	 * Same tier: 55%, 1 tier apart: 35%, 2 tiers apart: 15%, 3 tiers apart: 5%.
	 * The parent with the higher tier rank receives the secondary share;
	 * on equal ranks the second parent does.
	 * 
	 * @param tier1 First parent's palette tier
	 * @param tier2 Second parent's palette tier
	 * @param isHomozygous True if parents have same palette
	 * @return ColorBlendResult with percentages (palette IDs left empty)
	 */
	public ColorBlendResult resolveColorBlend(String tier1, String tier2, boolean isHomozygous) {
		if (isHomozygous) {
			// Palette ids stay empty in every result; only the percentages are filled.
			return new ColorBlendResult("", "", 100, 0);
		}

		int rank1 = getTierRank(tier1);
		int rank2 = getTierRank(tier2);
		// Ranks run from 1 to 4, so the difference can only be 0 to 3 and the default branch is
		// never reached.
		int tierDiff = Math.abs(rank1 - rank2);

		int secondaryPercent;
		switch (tierDiff) {
			case 0: secondaryPercent = 55; break;
			case 1: secondaryPercent = 35; break;
			case 2: secondaryPercent = 15; break;
			case 3: secondaryPercent = 5; break;
			default: secondaryPercent = 50; break;
		}
		int primaryPercent = 100 - secondaryPercent;

		// The rarer parent gets the secondary share. Example: common vs rare gives a difference of
		// 2, so common gets 85 and rare 15; with equal tiers the result is 45/55.
		if (rank2 < rank1) {
			return new ColorBlendResult("", "", secondaryPercent, primaryPercent);
		} else {
			return new ColorBlendResult("", "", primaryPercent, secondaryPercent);
		}
	}

	/**
	 * Get numeric rank for tier comparison.
	 * Higher rank = rarer tier; unknown or null tiers rank as common.
	 */
	private int getTierRank(String tier) {
		// Null and unknown tiers both rank as common, so a typo'd tier blends as if it were
		// common.
		if (tier == null) return 1;
		// Matching ignores case, so "Rare" and "RARE" rank the same.
		switch (tier.toLowerCase()) {
			case "common":    return 1;
			case "uncommon":  return 2;
			case "rare":      return 3;
			case "very_rare": return 4;
			default:          return 1;
		}
	}
}
