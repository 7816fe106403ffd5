package net.lannefen.bookofdragons.client.render.dragon;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.controller.AzAnimationController;
import mod.azure.azurelib.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.cache.AzBakedModelCache;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;
import mod.azure.azurelib.render.layer.AzRenderLayer;

import net.lannefen.bookofdragons.client.debug.DragonNametagDebug;
import net.lannefen.bookofdragons.client.genetics.GeneticsTextureCache;
import net.lannefen.bookofdragons.client.render.ModelCompositor;
import net.lannefen.bookofdragons.client.render.RenderPassContext;
import net.lannefen.bookofdragons.client.render.RiderMatrixDataflow;
import net.lannefen.bookofdragons.client.render.vfx.DragonWingTrail;
import net.lannefen.bookofdragons.client.render.vfx.DragonWingTrailManager;
import net.lannefen.bookofdragons.client.render.vfx.DragonWingTrailRenderer;
import net.lannefen.bookofdragons.entity.animation.data.BoneAccessCache;
import net.lannefen.bookofdragons.entity.animation.data.PerEntityHeadMatrixExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.CameraBoneExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonAnimator;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.lannefen.bookofdragons.entity.data.DragonRiderConfig;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector4f;

/**
 * AzureLib-based renderer shared by all dragon entities in Book of Dragons.
 */
public class DragonRendererAz<T extends DragonBase> extends AzEntityRenderer<T> {

    // Cache for texture locations per dragon entity ID
    private static final Map<Integer, ResourceLocation> textureCache = new ConcurrentHashMap<>();

    // Tracks which cache key each dragon is currently using, so we can release old refs
    private static final Map<Integer, String> cacheKeyMap = new ConcurrentHashMap<>();

    // Cache saddle state per dragon to detect changes
    private static final Map<Integer, Boolean> saddleStateCache = new ConcurrentHashMap<>();

    // Thread-local storage for tracking rendering state during preRender/postRender
    private static final ThreadLocal<Float> savedPitch = ThreadLocal.withInitial(() -> 0f);
    /**
     * Pitch and previous pitch are saved together because preRender zeroes both and postRender
     * must put both back.
     */
    private static final ThreadLocal<Float> savedPitchO = ThreadLocal.withInitial(() -> 0f);
    /**
     * Set on every outermost pass, so postRender restores pitch only when preRender actually
     * zeroed it.
     */
    private static final ThreadLocal<Boolean> wasRolling = ThreadLocal.withInitial(() -> false);
    // Track nesting level so only the outermost render pass modifies the matrix.
    private static final ThreadLocal<Integer> renderDepth = ThreadLocal.withInitial(() -> 0);

    /**
     * All species share this pipeline; subclasses only bind the entity type.
     */
    public DragonRendererAz(EntityRendererProvider.Context context) {
        super(
            AzEntityRendererConfig.builder((Function<T, ResourceLocation>) DragonRendererAz::getModelLocation, (Function<T, ResourceLocation>) DragonRendererAz::getTextureLocationCached)
                .setAnimatorProvider(() -> new DragonAnimator<>())
                .setPrerenderEntry(DragonRendererAz::preRender)
                .setPostRenderEntry(DragonRendererAz::postRender)
                .setRenderType((entity) -> RenderType.m_110473_(getTextureLocationCached(entity)))
                .setShadowRadius(1.5f)
                // Head extraction layer: extracts head and rider bone data during rendering.
                .addRenderLayer(new HeadExtractionLayer<>())
                // Monstrousnightmare immolation VFX layer
                .addRenderLayer(new NightmareImmolationLayer<>())
                .build(),
            context
        );
    }

    /**
     * Pre-render callback - called for all dragon species via the shared DragonRendererAz.
     *
     * Applies the rolling/flight body transform to the whole model, which is the
     * composed baked model (base + saddle), so equipment follows the same matrix.
     */
    private static <T extends DragonBase> AzRendererPipelineContext<UUID, T> preRender(AzRendererPipelineContext<UUID, T> context) {
        // Set current model for bone existence checking in procedural animations
        DragonProceduralAnimator.setCurrentModel(context.bakedModel());

        T dragon = context.animatable();
        PoseStack poseStack = context.poseStack();
        float partialTick = context.partialTick();

        // Only apply the transform in the outermost pass. Track nesting depth
        // so nested passes don't compound the rotation.
        renderDepth.set(renderDepth.get() + 1);
        // The counter is still raised for nested passes, so postRender's decrement stays balanced
        // and depth returns to 0 after the outermost pass.
        if (renderDepth.get() > 1) return context;

        if (dragon instanceof DragonFlyingRideableBase flying) {
            DragonFlightRotationComponent rotComp = flying.componentRegistry.get(DragonFlightRotationComponent.class);

            if (rotComp != null && rotComp.isRolling()) {
                // Save original vanilla values for postRender restoration
                wasRolling.set(true);
                savedPitch.set(dragon.m_146909_());
                savedPitchO.set(dragon.f_19860_);

                // Interpolated body yaw for heading
                float vanillaYaw = Mth.m_14189_(partialTick, dragon.f_20884_, dragon.f_20883_);

                // Get smooth quaternion from rotation component
                Quaternionf orientation = rotComp.getRenderOrientation(partialTick);

                // Add secondary input-based bank
                float maxBankDeg = 60.0f; // Maximum bank angle in degrees
                // Normalized yaw input scales the bank, so an input of 1 gives -60 degrees of roll
                // and -1 gives +60.
                float bankingRoll = -flying.getNormalizedYaw() * maxBankDeg;
                // 0.017453292 is pi/180, converting degrees to radians.
                orientation.mul(new Quaternionf().rotationZ(-bankingRoll * 0.017453292F));

                // Rotation order:
                //   1. Translate to pivot (center of dragon)
                //   2. Apply orientation quaternion
                //   3. Translate back
                //   4. Apply heading (Y yaw)
                float pivotY = dragon.m_20206_() / 2.0f;

                // Composed in this order so the orientation turns the body about its mid-height
                // rather than its feet, and the heading is applied last in local space.
                Matrix4f transform = new Matrix4f();
                transform.translate(0, pivotY, 0);
                transform.rotate(orientation);
                transform.translate(0, -pivotY, 0);
                transform.rotate(Axis.f_252436_.m_252977_(vanillaYaw + 180.0f));

                // Multiplies into the current pose in place, so the change lasts for the rest of
                // this render pass and equipment layers inherit it.
                poseStack.m_85850_().m_252922_().mul(transform);

                // Zero out entity pitch - body angle is in the poseStack matrix
                dragon.m_146926_(0);
                // Both current and previous pitch are zeroed so vanilla interpolation between them
                // cannot add pitch on top of the matrix.
                dragon.f_19860_ = 0;
            }
            // During non-rolling flight, slerp between the previous and current
            // tick's body orientation (yaw, pitch and banking roll).
            else if (flying.isFlying()) {
                // Marks this branch as modifying pitch so postRender restores it, even though the
                // dragon is not rolling.
                wasRolling.set(true);

                // Save original vanilla values for postRender restoration
                savedPitch.set(dragon.m_146909_());
                savedPitchO.set(dragon.f_19860_);

                // Interpolated body yaw for heading
                float vanillaYaw = Mth.m_14189_(partialTick, dragon.f_20884_, dragon.f_20883_);

                // Previous tick's body rotation
                float oldPitch = dragon.f_19860_;
                float oldYaw = dragon.f_19859_;

                // Current tick's body rotation
                float newPitch = dragon.m_146909_();
                float newYaw = dragon.m_146908_();

                // Roll comes from the current smoothed rotation of the body_banking bone
                BoneAccessCache cache = dragon.getBoneAccessCache();
                // The bone rotation's Z component is in radians; 57.295776 is 180/pi, converting
                // to degrees.
                float currentSmoothedRoll = (float) cache.getSmoothedRotation("body_banking").f_82481_;
                float oldRoll = currentSmoothedRoll * 57.295776F;
                // Old and new roll are identical, so the slerp only interpolates yaw and pitch,
                // while roll follows the bone's already smoothed value.
                float newRoll = currentSmoothedRoll * 57.295776F;

                // Build old and new body quaternions using rotationYXZ so that
                // roll is applied as dragon-local Z after pitch.
                Quaternionf qOld = new Quaternionf().rotationYXZ(
                    -(oldYaw + 180.0f) * 0.017453292F,
                    -oldPitch * 0.017453292F,
                    oldRoll * 0.017453292F
                );
                Quaternionf qNew = new Quaternionf().rotationYXZ(
                    -(newYaw + 180.0f) * 0.017453292F,
                    -newPitch * 0.017453292F,
                    newRoll * 0.017453292F
                );
                Quaternionf orientation = new Quaternionf();
                // Slerp by partialTick: 0 gives last tick's orientation, 1 gives this tick's.
                qOld.slerp(qNew, partialTick, orientation);

                // Apply the interpolated orientation and the interpolated heading
                float pivotY = dragon.m_20206_() / 2.0f;

                Matrix4f transform = new Matrix4f();
                transform.translate(0, pivotY, 0);
                transform.rotate(orientation);
                transform.translate(0, -pivotY, 0);
                transform.rotate(Axis.f_252436_.m_252977_(vanillaYaw + 180.0f));

                poseStack.m_85850_().m_252922_().mul(transform);

                // Zero entity pitch - body angle is fully in the poseStack matrix
                dragon.m_146926_(0);
                dragon.f_19860_ = 0;
            } else {
                // Cleared here so a stale true from an earlier frame cannot trigger a restore with
                // old saved values.
                wasRolling.set(false);
            }
        } else {
            wasRolling.set(false);
        }

        return context;
    }

    /**
     * Post-render callback - restores entity pitch after the transformed render.
     */
    private static <T extends DragonBase> AzRendererPipelineContext<UUID, T> postRender(AzRendererPipelineContext<UUID, T> context) {
        // Read before decrementing: depth == 1 below means this is the outermost pass ending.
        int depth = renderDepth.get();
        // Guards against going negative if postRender runs without a matching preRender.
        if (depth > 0) {
            renderDepth.set(depth - 1);
        }

        // Only restore entity rotation after the outermost render pass
        if (depth == 1 && wasRolling.get()) {
            T dragon = context.animatable();
            dragon.m_146926_(savedPitch.get());
            dragon.f_19860_ = savedPitchO.get();
            wasRolling.set(false);
        }
        return context;
    }

    /**
     * Get the model location for this dragon.
     * Uses the _baby suffix for growth stages 0 and 1.
     */
    private static <T extends DragonBase> ResourceLocation getModelLocation(T entity) {
        String species = entity.getDragonType().name().toLowerCase(Locale.ROOT);
        int stage = entity.getGrowthStage();

        // Baby variants use suffixed model
        String suffix = "";
        // Stages 0 and 1 share the baby model; every other stage uses the adult file.
        if (stage == 0 || stage == 1) {
            suffix = "_baby";
        }

        return ResourceLocation.fromNamespaceAndPath("bookofdragons", "geo/" + species + suffix + ".geo.json");
    }

    /**
     * Get cached texture location with reference counting.
     *
     * Textures are ref-counted in GeneticsTextureCache so they stay loaded as
     * long as at least one entity uses them. When the cached texture is no
     * longer valid, the ref to the old cache key is released before a new one
     * is acquired.
     *
     * Dragons without genetics get a simple static texture (no ref counting).
     */
    private static <T extends DragonBase> ResourceLocation getTextureLocationCached(T entity) {
        // If the cached texture for this dragon is still loaded, reuse it.
        ResourceLocation cached = textureCache.get(entity.m_19879_());
        if (cached != null) {
            // A cached location may have been evicted from the genetics cache, so validity is
            // checked on every call, not just on a miss.
            if (GeneticsTextureCache.INSTANCE.isStillValid(cached)) {
                return cached;
            }
            // Texture is no longer valid - release stale ref
            // and re-resolve so we re-create and re-acquire
            releaseOldRef(entity.m_19879_());
            textureCache.remove(entity.m_19879_());
        }

        // Resolve the new texture and acquire a ref if genetic
        ResourceLocation newTexture = getTextureLocation(entity);
        textureCache.put(entity.m_19879_(), newTexture);
        // acquireRef rebuilds the key from current entity state; that key must match the one
        // getOrCompose used just above for the counts to pair up.
        acquireRef(entity);
        return newTexture;
    }

    /**
     * Resolve the appropriate texture for this dragon.
     * Uses dynamic compositing pipeline if genetics available, falls back to static texture.
     */
    private static <T extends DragonBase> ResourceLocation getTextureLocation(T entity) {
        // Check for saddle
        ResourceLocation saddleOverlay = entity.m_6254_()
            ? getSaddleTextureLocation(entity)
            : null;

        if (entity.hasGenotype()) {
            String speciesId = entity.getDragonType().name().toLowerCase(Locale.ROOT);
            return GeneticsTextureCache.INSTANCE.getOrCompose(
                entity.getGenotype(),
                speciesId,
                saddleOverlay,
                entity.getPaletteDraws()
            );
        }

        // Fallback to static texture
        String species = entity.getDragonType().name().toLowerCase(Locale.ROOT);
        return ResourceLocation.fromNamespaceAndPath("bookofdragons", "textures/entity/dragons/" + species + "/" + species + "_default.png");
    }

    /**
     * Get the saddle model location based on dragon type and saddle level.
     * Uses dragon-specific saddle models from geo/equipment/saddle/{dragon_type}_lvl{level}saddle.geo.json
     */
    private static <T extends DragonBase> ResourceLocation getSaddleModelLocation(T entity) {
        String species = entity.getDragonType().getSerializedName();
        // The level is fixed at 1, so every saddled dragon loads the level-1 saddle model.
        int level = 1;

        return ResourceLocation.fromNamespaceAndPath("bookofdragons", "geo/equipment/saddle/" + species + "_lvl" + level + "saddle.geo.json");
    }

    /**
     * Get the saddle texture resource location.
     */
    private static <T extends DragonBase> ResourceLocation getSaddleTextureLocation(T entity) {
        String species = entity.getDragonType().getSerializedName();
        String material = "iron";

        return ResourceLocation.fromNamespaceAndPath("bookofdragons", "textures/entity/dragon/genetics/" + species + "/saddle_" + material + ".png");
    }

    /**
     * Clear the cached texture and its ref for a dragon entity by ID,
     * forcing re-resolution on the next frame.
     */
    public static void clearTextureCache(int dragonId) {
        releaseOldRef(dragonId);
        textureCache.remove(dragonId);
    }

    /**
     * Clear all cached data.
     */
    public static void clearAllCaches() {
        // Release all ref-counted keys before clearing
        for (String key : cacheKeyMap.values()) {
            GeneticsTextureCache.INSTANCE.releaseRef(key);
        }
        textureCache.clear();
        cacheKeyMap.clear();
        saddleStateCache.clear();
        WingTipPositionCache.cache.clear();
    }

    /**
     * Clean up all cached data for a dragon entity that was removed.
     */
    public static void onDragonRemoved(DragonBase dragon) {
        int id = dragon.m_19879_();
        releaseOldRef(id);
        textureCache.remove(id);
        saddleStateCache.remove(id);
        WingTipPositionCache.clear(id);
    }

    // ========== REFERENCE COUNTING HELPERS ==========

    /**
     * Release the old cache key ref for a dragon (if it has one).
     * No-op if the dragon has no tracked key.
     */
    private static void releaseOldRef(int entityId) {
        String oldKey = cacheKeyMap.remove(entityId);
        if (oldKey != null) {
            GeneticsTextureCache.INSTANCE.releaseRef(oldKey);
        }
    }

    /**
     * Acquire a ref for the current genotype/saddle/palette of a dragon.
     * Only applies to genetic dragons (non-genetic dragons use static textures).
     */
    private static <T extends DragonBase> void acquireRef(T entity) {
        // Static textures have no cache key, so nothing is put in cacheKeyMap and a later release
        // is a no-op.
        if (!entity.hasGenotype()) return;

        String speciesId = entity.getDragonType().name().toLowerCase(Locale.ROOT);
        ResourceLocation saddleOverlay = entity.m_6254_()
            ? getSaddleTextureLocation(entity)
            : null;

        String cacheKey = GeneticsTextureCache.INSTANCE.buildCacheKey(
            entity.getGenotype(),
            speciesId,
            saddleOverlay,
            entity.getPaletteDraws()
        );

        // put replaces any previous key without releasing it; callers release the old key first.
        cacheKeyMap.put(entity.m_19879_(), cacheKey);
        GeneticsTextureCache.INSTANCE.addRef(cacheKey);
    }

    // ========== RIDER MATRIX ACCESS ==========

    /**
     * Forwards to RiderMatrixDataflow.
     */
    @Nullable
    public static Matrix4f getRiderMatrixForDragon(int dragonId) {
        return RiderMatrixDataflow.get(dragonId);
    }

    /**
     * Remove rider matrix and cleanup for a dragon.
     */
    public static void removeRiderMatrix(int dragonId) {
        RiderMatrixDataflow.remove(dragonId);
        clearTextureCache(dragonId);
    }

    /**
     * Handle equipment changes for a dragon.
     * Detects saddle on/off and clears texture and animation queue caches when it changes.
     */
    private void handleEquipmentChanges(T dragon) {
        Boolean lastSaddled = saddleStateCache.get(dragon.m_19879_());
        boolean currentSaddled = dragon.m_6254_();

        // If saddle state changed, clear texture cache so it resolves again next frame
        if (lastSaddled == null || lastSaddled != currentSaddled) {
            clearTextureCache(dragon.m_19879_());
            saddleStateCache.put(dragon.m_19879_(), currentSaddled);

            // Clear animation state to force re-resolution of animations
            AzAnimator<UUID, DragonBase> animator = dragon.getAnimatorOrNull();
            if (animator != null) {
                AzAnimationControllerContainer<DragonBase> container = animator.getAnimationControllerContainer();
                if (container != null) {
                    for (AzAnimationController<DragonBase> controller : container.getAll()) {
                        // Queued bone animations refer to the previous model's bones, so they are
                        // dropped when the saddle composite swaps in or out.
                        controller.boneAnimationQueueCache().clear();
                    }
                }
            }
        }
    }

    // ========== AzureLib Animator Integration ==========
    // The animator is accessed via provider.provideAnimator(null, dragon)

    @Override
    public boolean m_6512_(@NotNull T dragon) {
        // Allow rendering for debug nametags even when off-screen
        return super.m_6512_(dragon) || (DragonNametagDebug.isActive() && this.f_114476_.m_114471_(dragon) < 4096.0D);
    }

    /**
     * Any wing tip positions stored during this frame's bone pass are read after super.render, so
     * the order of the calls matters.
     */
    @Override
    public void m_7392_(@NotNull T dragon, float entityYaw, float partialTick, @NotNull PoseStack poseStack,
                        @NotNull MultiBufferSource bufferSource, int packedLight) {
        // Handle equipment changes before rendering
        handleEquipmentChanges(dragon);

        // Point the animator's bone cache at the active model: the base model,
        // or the base + saddle composite when saddled and the saddle model is loaded.
        {
            AzAnimator<UUID, T> animator = this.provider.provideAnimator(null, dragon);
            if (animator != null) {
                ResourceLocation baseModelId = getModelLocation(dragon);
                AzBakedModel baseModel = AzBakedModelCache.getInstance().getNullable(baseModelId);
                if (baseModel != null) {
                    // Falls back to the base model if the saddle model is not baked yet, so the
                    // bone cache always gets a usable model.
                    AzBakedModel targetModel = baseModel;
                    if (dragon.m_6254_()) {
                        ResourceLocation saddleModelId = getSaddleModelLocation(dragon);
                        AzBakedModel saddleModel = AzBakedModelCache.getInstance().getNullable(saddleModelId);
                        if (saddleModel != null) {
                            targetModel = ModelCompositor.getOrComposite(baseModelId, baseModel, saddleModelId, saddleModel);
                        }
                    }
                    animator.context().boneCache().setActiveModel(targetModel);
                }
            }
        }

        // Start extraction pass
        RenderPassContext.beginExtraction(dragon.m_19879_());

        // Notify dataflow that we're rendering this dragon this frame
        RiderMatrixDataflow.notifyRendered(dragon.m_19879_());

        // The finally block closes the extraction pass and clears the current model even on early
        // return or exception.
        try {
            if (dragon.m_20145_()) {
                // Returns before pushPose, so there is no unmatched pop on this path.
                return;
            }

            poseStack.m_85836_();

            // 1. Apply Spawn Animation (Pop-in scale)
            int spawnTicks = dragon.getSpawnScaleTicks();
            if (spawnTicks > 0) {
                float duration = 30.0f;
                // Calculate progress (delta) - smoothly interpolate from 0.0 to 1.0
                float progress = 1.0f - ((spawnTicks - partialTick) / duration);
                progress = Mth.m_14036_(progress, 0.0f, 1.0f);

                // Apply easing function (Ease-Out Cubic) for a natural "pop" feel
                // 1.0 - (1.0 - t)^3
                float scale = 1.0f - (float)Math.pow(1.0f - progress, 3);
                poseStack.m_85841_(scale, scale, scale);
            }

            // 2. Let AzureLib's pipeline render (this triggers layer callbacks)
            super.m_7392_(dragon, entityYaw, partialTick, poseStack, bufferSource, packedLight);

            // 3. Render wing trail effects (tip positions come from WingTipPositionCache)
            renderWingTrails(dragon, poseStack, bufferSource);

            poseStack.m_85849_();
        } finally {
            // End extraction pass
            RenderPassContext.endExtraction();

            // Clear current model when done rendering
            DragonProceduralAnimator.clearCurrentModel();
        }
    }

    /**
     * Render wing trail effects separately from the main dragon rendering.
     */
    private void renderWingTrails(T dragon, PoseStack poseStack, MultiBufferSource bufferSource) {
        // Update wing trail manager with cached tip positions
        Vec3 leftTip = WingTipPositionCache.get(dragon.m_19879_(), "left");
        Vec3 rightTip = WingTipPositionCache.get(dragon.m_19879_(), "right");

        if (leftTip != null && rightTip != null) {
            if (dragon.getWingTrailManager() != null) {
                dragon.getWingTrailManager().updateWingTips(leftTip, rightTip);
            }
            // Cleared only once both tips arrive, so a half-filled entry is kept until the other
            // tip is stored.
            WingTipPositionCache.clear(dragon.m_19879_());
        }

        DragonWingTrailManager manager = dragon.getWingTrailManager();
        if (manager != null) {
            DragonWingTrail leftTrail = manager.getLeftWingTrail();
            DragonWingTrail rightTrail = manager.getRightWingTrail();

            if (leftTrail != null) {
                DragonWingTrailRenderer.render(leftTrail, bufferSource, poseStack.m_85850_());
            }
            if (rightTrail != null) {
                DragonWingTrailRenderer.render(rightTrail, bufferSource, poseStack.m_85850_());
            }
        }
    }

    /**
     * Cache for wing tip positions, read by render() for trail rendering.
     */
    public static class WingTipPositionCache {
        private static final Map<Integer, Map<String, Vec3>> cache = new ConcurrentHashMap<>();

        /**
         * Store wing tip position by name.
         *
         * @param dragonId The dragon entity ID
         * @param boneName The tip name
         * @param position The world-space position
         */
        public static void store(int dragonId, String boneName, Vec3 position) {
            // The inner map is created on demand, so the first store for a dragon needs no prior
            // setup.
            cache.computeIfAbsent(dragonId, k -> new ConcurrentHashMap<>()).put(boneName, position);
        }

        /**
         * Get wing tip position by name.
         */
        @Nullable
        public static Vec3 get(int dragonId, String boneName) {
            Map<String, Vec3> dragonCache = cache.get(dragonId);
            return dragonCache != null ? dragonCache.get(boneName) : null;
        }

        /**
         * Clear cached positions for a dragon.
         */
        public static void clear(int dragonId) {
            cache.remove(dragonId);
        }
    }

    /**
     * AzBone render layer that extracts the head bone and the rider attachment bone.
     */
    private static class HeadExtractionLayer<T extends DragonBase> implements AzRenderLayer<UUID, T> {

        @Override
        public void preRender(AzRendererPipelineContext<UUID, T> context) {
            // No-op
        }

        @Override
        public void render(AzRendererPipelineContext<UUID, T> context) {
            // No-op - extraction happens per-bone in renderForBone
        }

        @Override
        public void renderForBone(@NotNull AzRendererPipelineContext<UUID, T> context, @NotNull AzBone bone) {
            String boneName = bone.getName();
            T dragon = context.animatable();

            // ===== HEAD EXTRACTION =====
            if (boneName.equals("head") || boneName.contains("head0")) {
                PerEntityHeadMatrixExtractor.extractAndStore(dragon, bone, null, context.partialTick());
            }

            // ===== RIDER ATTACHMENT BONE EXTRACTION =====
            DragonRiderConfig.RiderPosition riderConfig = DragonRiderConfig.getRiderPosition(dragon);
            String targetBoneName = riderConfig.boneName;

            if (boneName.equals(targetBoneName)) {
                // Extract only when the current render pass allows it
                boolean passAllowed = RenderPassContext.isExtractionAllowed(dragon.m_19879_());

                if (passAllowed) {
                    // Snapshot the current bone transform
                    Matrix4f boneViewMatrix = new Matrix4f(context.poseStack().m_85850_().m_252922_());

                    // Bone position in view space, used for the distance check and debug data
                    Vector4f boneViewPos4 = new Vector4f(0, 0, 0, 1).mul(boneViewMatrix);
                    double viewSpaceDistance = Math.sqrt(
                        boneViewPos4.x() * boneViewPos4.x() +
                        boneViewPos4.y() * boneViewPos4.y() +
                        boneViewPos4.z() * boneViewPos4.z()
                    );

                    // Main extraction: only when distance is sane (< 80 blocks).
                    boolean isMainPass = viewSpaceDistance < 80.0;

                    // Cache the values for the debug GUI
                    Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
                    Vec3 playerCameraPos = camera.m_90583_();
                    Vector3d boneWorldPosJoml = bone.getWorldPosition();
                    Vec3 boneWorldPos = new Vec3(boneWorldPosJoml.x(), boneWorldPosJoml.y(), boneWorldPosJoml.z());
                    Vec3 dragonPos = new Vec3(dragon.m_20185_(), dragon.m_20186_(), dragon.m_20189_());

                    RiderMatrixDataflow.setLastDebugData(dragon.m_19879_(),
                        playerCameraPos,
                        new Vec3(boneViewPos4.x(), boneViewPos4.y(), boneViewPos4.z()),
                        boneWorldPos,
                        dragonPos,
                        viewSpaceDistance,
                        isMainPass
                    );

                    // Main render pass - store rider matrix and bone offset.
                    // tryLockForFrame ensures only the first value per (entity, frame) is written.
                    if (isMainPass && RiderMatrixDataflow.tryLockForFrame(dragon.m_19879_())) {
                        // The lock is taken only when the distance check passes, so a far pass
                        // cannot use up the frame's single write.
                        RiderMatrixDataflow.store(dragon.m_19879_(), boneViewMatrix, dragonPos);

                        // Store camera bone position as offset from dragon origin.
                        Vec3 offset = boneWorldPos.m_82546_(dragonPos);
                        CameraBoneExtractor.store(dragon.m_19879_(), offset);
                    }
                }
            }
        }

    }
}
