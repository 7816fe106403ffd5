/*
 * Draws a DragonBase entity through GeckoLib with three extra layers and, while its bones are
 * drawn, records positions that other systems read later. The top-level call opens an extraction
 * window in RenderPassContext for the dragon id, applies a spawn scale-in, and hands off to the
 * GeckoLib parent. It then passes the wing-tip pair gathered during that pass to the dragon's
 * trail manager and draws both trails. For each bone, renderRecursively enlarges baby head bones,
 * stores the rider bone's view matrix and offset while the window is open, records head positions
 * while breathing, and caches forefinger positions while flying. wingTipFrameCache carries tips
 * from the bone callback back to the top-level call.
 */
package net.lannefen.bookofdragons.entity.base.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.client.debug.RiderDataflowDebugHUD;
import net.lannefen.bookofdragons.client.render.RenderPassContext;
import net.lannefen.bookofdragons.client.render.RiderMatrixDataflow;
import net.lannefen.bookofdragons.entity.animation.data.PerEntityHeadMatrixExtractor;
import net.lannefen.bookofdragons.entity.animation.extraction.CameraBoneExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBreathUser;
import net.lannefen.bookofdragons.entity.util.DragonRiderConfig;
import net.lannefen.bookofdragons.util.DragonNametagDebug;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DragonRenderer<T extends DragonBase> extends GeoEntityRenderer<T> {

    public DragonRenderer(EntityRendererProvider.Context renderManager, DragonModel<T> model) {
        super(renderManager, model);
        this.addRenderLayer(new DragonEquipmentLayer<>(this));
        this.addRenderLayer(new DragonDetailsLayer<>(this));
        this.addRenderLayer(new DragonGlowLayer<>(this));
    }

    /**
     * Get the stored view matrix for the rider of a dragon.
     * May return null.
     */
    @Nullable
    public static Matrix4f getRiderMatrixForDragon(int dragonId) {
        // Reads the matrix that renderRecursively stores when the rider bone is drawn in a main
        // pass.
        return RiderMatrixDataflow.get(dragonId);
    }

    /**
     * Remove the stored matrix data for a dragon.
     */
    public static void removeRiderMatrix(int dragonId) {
        // Only the RiderMatrixDataflow entry is removed; CameraBoneExtractor and
        // WingTipPositionCache entries for the same id are left in place.
        RiderMatrixDataflow.remove(dragonId);
    }

    @Override
    public void m_7392_(T dragon, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Checked once before the try, so the OPEN and CLOSE debug events come as a pair even if
        // drawing throws, because CLOSE is logged in the finally block.
        boolean hasLocalPlayerRider = dragon.m_6688_() instanceof LocalPlayer;
        // The int from m_19879_ is the dragon id key used by every store below; endExtraction in
        // the finally block closes this window even when the parent call throws.
        RenderPassContext.beginExtraction(dragon.m_19879_());
        RiderMatrixDataflow.notifyRendered(dragon.m_19879_());
        if (hasLocalPlayerRider) RiderDataflowDebugHUD.logGateEvent("OPEN", dragon.m_19879_());

        try {
            poseStack.m_85836_();

            int spawnTicks = dragon.getSpawnScaleTicks();
            // Zero or negative tick counts skip scaling entirely.
            if (spawnTicks > 0) {
                float duration = 30.0f;
                // Subtracting partialTick smooths the countdown between ticks; with spawnTicks 15
                // and partialTick 0, progress is 1 - 15/30 = 0.5 and the cubic ease-out below
                // gives 1 - 0.5^3 = 0.875. Counts above 30 make progress negative, and the clamp
                // turns that into scale 0.
                float progress = 1.0f - (spawnTicks - partialTick) / duration;
                progress = Mth.m_14036_(progress, 0.0f, 1.0f);
                float scale = 1.0f - (float) Math.pow(1.0f - progress, 3);
                poseStack.m_85841_(scale, scale, scale);
            }

            // GeckoLib calls renderRecursively for the bones from inside this call, so
            // wingTipFrameCache has been filled by the time the lines below read it.
            super.m_7392_(dragon, entityYaw, partialTick, poseStack, bufferSource, packedLight);

            Vec3[] tips = wingTipFrameCache.get(dragon.m_19879_());
            // Tips are passed on only when both forefingers were captured; a lone tip stays in the
            // cache until a later pass fills the other slot. The entry is removed even when the
            // dragon has no trail manager.
            if (tips != null && tips[0] != null && tips[1] != null) {
                if (dragon.getWingTrailManager() != null) {
                    dragon.getWingTrailManager().updateWingTips(tips[0], tips[1]);
                }
                wingTipFrameCache.remove(dragon.m_19879_());
            }

            // The trails are drawn right after updateWingTips, so points added this frame show at
            // once; each side is skipped if its trail is null.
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

            poseStack.m_85849_();
        } finally {
            RenderPassContext.endExtraction();
            if (hasLocalPlayerRider) RiderDataflowDebugHUD.logGateEvent("CLOSE", dragon.m_19879_());
        }
    }

    @Override
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                                  MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                                  float partialTick, int packedLight, int packedOverlay,
                                  float red, float green, float blue, float alpha) {
        // === 1. Dragon Visual Rendering ===
        String boneName = bone.getName();
        // Baby dragons get their head bones, the single head0 or the left and right pair, scaled
        // by 1.1 only while they are drawn. Afterwards the scale is set back to 1.0, not to a
        // saved value, so any other scale on these bones is overwritten.
        boolean isBabyHead = animatable.m_6162_() && (
                boneName.equals("head0") || boneName.equals("left_head0") || boneName.equals("right_head0"));

        if (isBabyHead) bone.updateScale(1.1f, 1.1f, 1.1f);
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        if (isBabyHead) bone.updateScale(1.0f, 1.0f, 1.0f);

        // === 2. Camera Matrix Extraction (Main Pass Only) ===
        if (RenderPassContext.isExtractionAllowed(animatable.m_19879_())) {
            // The rider position config chooses which bone acts as the camera anchor for this
            // dragon.
            String riderBoneName = DragonRiderConfig.getRiderPosition(animatable).boneName;
            if (boneName.equals(riderBoneName)) {
                Matrix4f viewMatrix = new Matrix4f(poseStack.m_85850_().m_252922_());
                // Transforming the origin (0,0,0,1) by the copied pose matrix gives the bone's
                // position in view space, and its length is the bone's distance from the camera.
                Vector4f boneViewPos = new Vector4f(0, 0, 0, 1).mul(viewMatrix);
                double viewSpaceDistance = Math.sqrt(
                        boneViewPos.x() * boneViewPos.x() +
                        boneViewPos.y() * boneViewPos.y() +
                        boneViewPos.z() * boneViewPos.z()
                );
                // Seul le rendu principal (distance en vue-espace < 80)
                boolean isMainPass = viewSpaceDistance < 80.0;

                Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
                Vec3 playerCameraPos = camera.m_90583_();
                Vector3d boneWorldPosJoml = bone.getWorldPosition();
                Vec3 boneWorldPos = new Vec3(boneWorldPosJoml.x, boneWorldPosJoml.y, boneWorldPosJoml.z);
                Vec3 dragonPos = new Vec3(animatable.m_20185_(), animatable.m_20186_(), animatable.m_20189_());

                // Debug HUD : enregistre les données de ce micro-frame.
                RiderMatrixDataflow.setLastDebugData(
                        animatable.m_19879_(),
                        playerCameraPos,
                        new Vec3(boneViewPos.x(), boneViewPos.y(), boneViewPos.z()),
                        boneWorldPos,
                        dragonPos,
                        viewSpaceDistance,
                        isMainPass
                );

                // A store happens only when RiderMatrixDataflow grants the lock for this id; the
                // matrix, the dragon position and the bone offset relative to the dragon are then
                // stored together.
                if (isMainPass && RiderMatrixDataflow.tryLockForFrame(animatable.m_19879_())) {
                    RiderMatrixDataflow.store(animatable.m_19879_(), viewMatrix, dragonPos);
                    Vec3 offset = boneWorldPos.m_82546_(dragonPos);
                    CameraBoneExtractor.store(animatable.m_19879_(), offset);
                }
            }
        }

        // === 3. Breathe Origin Extraction ===
        boolean isDragonBreathing = (animatable instanceof DragonBreathUser) && ((DragonBreathUser) animatable).isBreathing();
        // This runs on any render of a breathing dragon, not only inside the extraction window;
        // the bone name is passed so the three head bones are recorded separately, stamped with
        // the world time from m_46467_.
        if (isDragonBreathing && (boneName.equals("head0") || boneName.equals("left_head0") || boneName.equals("right_head0"))) {
            Vector3d boneWorldPosJoml = bone.getWorldPosition();
            Vec3 headWorldPos = new Vec3(boneWorldPosJoml.x(), boneWorldPosJoml.y(), boneWorldPosJoml.z());
            long currentTime = animatable.m_9236_().m_46467_();
            PerEntityHeadMatrixExtractor.storeHeadPosition(animatable.m_19879_(), animatable.m_7755_().getString(), boneName, headWorldPos, currentTime);
        }

        // === 4. Wing Tip Extraction ===
        if (animatable.isFlying() && (boneName.equals("L_wing_forefinger") || boneName.equals("R_wing_forefinger"))) {
            Vector3d boneWorldPosJoml = bone.getWorldPosition();
            Vec3 wingTipPos = new Vec3(boneWorldPosJoml.x(), boneWorldPosJoml.y(), boneWorldPosJoml.z());
            WingTipPositionCache.store(animatable.m_19879_(), boneName, wingTipPos);

            // Store in local frame cache
            int id = animatable.m_19879_();
            // Any bone other than L_wing_forefinger goes to slot 1, and the condition above means
            // that can only be R_wing_forefinger.
            int index = boneName.equals("L_wing_forefinger") ? 0 : 1;
            wingTipFrameCache.computeIfAbsent(id, k -> new Vec3[2])[index] = wingTipPos;
        }
    }

    @Override
    protected void m_7649_(T dragon, Component displayName, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The combined label is used only when debugging is active and a debug component exists
        // for this dragon; otherwise the plain display name is passed on.
        if (DragonNametagDebug.isActive()) {
            Component debugComponent = DragonNametagDebug.getDebugComponent(dragon);
            if (debugComponent != null) {
                Component combined = DragonNametagDebug.appendToNametag(dragon, displayName);
                super.m_7649_(dragon, combined, poseStack, bufferSource, packedLight);
                return;
            }
        }

        super.m_7649_(dragon, displayName, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean m_6512_(T dragon) {
        // Returns true for every dragon while nametag debug is active, bypassing the inherited
        // decision.
        if (DragonNametagDebug.isActive()) return true;
        return super.m_6512_(dragon);
    }

    /**
     * Keyed by dragon id; each value holds two slots, index 0 for the left tip and 1 for the
     * right.
     */
    private final Map<Integer, Vec3[]> wingTipFrameCache = new ConcurrentHashMap<>();

    /**
     * Cache des positions des extrémités d'ailes avec thread-safety.
     */
    public static class WingTipPositionCache {
        /**
         * The outer map is keyed by dragon id and the inner map by bone name; both are concurrent
         * maps, and a store replaces the earlier position for the same bone.
         */
        private static final Map<Integer, Map<String, Vec3>> cache = new ConcurrentHashMap<>();

        public static void store(int dragonId, String boneName, Vec3 position) {
            cache.computeIfAbsent(dragonId, k -> new ConcurrentHashMap<>()).put(boneName, position);
        }

        @Nullable
        public static Vec3 get(int dragonId, String boneName) {
            Map<String, Vec3> dragonCache = cache.get(dragonId);
            // Returns null when either the dragon or the bone has no entry.
            return dragonCache != null ? dragonCache.get(boneName) : null;
        }

        public static void clear(int dragonId) {
            cache.remove(dragonId);
        }
    }
}
