package net.lannefen.bookofdragons.genetics;

import java.util.ArrayList;
import java.util.List;

import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.minecraft.resources.ResourceLocation;

/**
 * Resolves phenotypes and texture paths for layer rendering at runtime.
 */
@Deprecated
public class TexturePathResolver {

	private static final String BASE_PATH = "textures/entity/dragon/genetics/";
	private static final String MOD_ID = "bookofdragons";

	private final PhenotypeResolver phenotypeResolver;



	public TexturePathResolver() {
		this.phenotypeResolver = new PhenotypeResolver();
	}

	public TexturePathResolver(PhenotypeResolver phenotypeResolver) {
		this.phenotypeResolver = phenotypeResolver;
	}

	
	
	// === PRIMARY API: Generate Texture Paths ===
	
	
	/**
	 * Generate the texture ResourceLocation for a layer at a given expression index.
	 *
	 * @param genotype The dragon's genotype
	 * @param config Species-specific genetics configuration with pair index offsets
	 * @param layer The genetics layer (DORSAL, UNDERBELLY, FACE, etc.)
	 * @param expressionIndex Which expression of this layer (0-based for multi-way pairs)
	 * @return Texture ResourceLocation, or null if no texture path was resolved
	 */
	public ResourceLocation resolve(Genotype genotype, SpeciesGeneticsConfig config,
	                                 GeneticsLayer layer, int expressionIndex) {
		String texturePath = resolveTexturePath(genotype, config, layer, expressionIndex);
		if (texturePath == null) return null;

		// The layer prefix appears twice: once as a folder and once at the start of the file name
		// from resolveTexturePath.
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, BASE_PATH + layer.getTexturePrefix() + "/" + texturePath);
	}
	
	/**
	 * Generate texture path (without base path/namespace).
	 */
	public String resolveTexturePath(Genotype genotype, SpeciesGeneticsConfig config,
	                                  GeneticsLayer layer, int expressionIndex) {
		Locus colorLocus = layer.getColorLocus();
		Locus structureLocus = layer.getStructureLocus();

		// Resolve color phenotype using the color locus's pair index
		int colorPairIndex = calculatePairIndex(config, colorLocus, expressionIndex);
		// The color and structure loci each use their own offset, so the two pair indices can
		// differ for the same expression.
		String colorPhenotype = phenotypeResolver.resolve(genotype, colorLocus, colorPairIndex);

		if (layer.hasStructureVariants()) {
			// Resolve structure phenotype using the structure locus's own pair index
			int structureExpressionIndex = getStructureExpressionIndex(layer, expressionIndex);
			int structurePairIndex = calculatePairIndex(config, structureLocus, structureExpressionIndex);
			String structurePhenotype = phenotypeResolver.resolve(genotype, structureLocus, structurePairIndex);

			// The file name is built from allele ids, so a renamed allele also changes the texture
			// file it maps to.
			return layer.getTexturePrefix() + "_" + colorPhenotype + "_" + structurePhenotype + ".png";
		} else {
			return layer.getTexturePrefix() + "_" + colorPhenotype + ".png";
		}
	}
	
	/**
	 * Calculate the pair index for a locus.
	 *
	 * @param config Species-specific genetics configuration
	 * @param locus The visual locus whose offset to look up
	 * @param expressionIndex Which expression (0 = first, 1 = second, etc.)
	 * @return The actual pair index to use for genotype lookup
	 */
	private int calculatePairIndex(SpeciesGeneticsConfig config, Locus locus, int expressionIndex) {
		int offset = config.getPairIndexOffset(locus);
		// Example: with an offset of 2 for the locus, expression 1 reads genotype pair 3.
		return offset + expressionIndex;
	}
	
	/**
	 * Get the structure expression index for a given layer.
	 * 
	 * This maps each layer's color expression index to its structure expression index,
	 * before the structure locus's pair index offset is applied.
	 * 
	 * @param layer The genetics layer
	 * @param colorExpressionIndex The color expression index (0 for first expression, 1 for second, etc.)
	 * @return The structure expression index (0-based for that layer's structure)
	 */
	private int getStructureExpressionIndex(GeneticsLayer layer, int colorExpressionIndex) {
		switch (layer) {
		
			// Layers with one structure expression per color expression
			case DORSAL:
			case UNDERBELLY:
			case MEMBRANE:
				// structure index = color expression index
				return colorExpressionIndex;
				

            case BODY_MARKINGS:
			case OVERWING:
			case UNDERWING:
			case FACE:
			case LIMB:
				// Single structure for all expressions
				return 0;
				
			default:
				return 0;
		}
	}
	
	
	
	
	// === BATCH RESOLUTION ===
	
	
	/**
	 * Resolve all textures for a dragon across all layers, in render order.
	 * 
	 * @param genotype The dragon's genotype
	 * @param config Species-specific genetics configuration  
	 * @return List of all texture ResourceLocations
	 */
	public List<ResourceLocation> resolveAllTextures(Genotype genotype, SpeciesGeneticsConfig config) {
		List<ResourceLocation> textures = new ArrayList<>();
		
		// Render order is kept in the output list, so earlier entries are drawn beneath later
		// ones.
		for (GeneticsLayer layer : GeneticsLayer.getLayersInRenderOrder()) {
			// A count of zero or less skips the layer entirely.
			int expressionCount = getExpressionCountForLayer(config, layer);
			
			for (int expr = 0; expr < expressionCount; expr++) {
				ResourceLocation texture = resolve(genotype, config, layer, expr);
				// Unresolved textures are dropped, so list positions do not line up with layer and
				// expression indices.
				if (texture != null) {
					textures.add(texture);
				}
			}
		}
		
		return textures;
	}
	
	/**
	 * Get how many times a layer should be rendered for this species,
	 * taken from the expression count of the layer's color locus.
	 */
	private int getExpressionCountForLayer(SpeciesGeneticsConfig config, GeneticsLayer layer) {
		return config.getExpressionCount(layer.getColorLocus());
	}
}
