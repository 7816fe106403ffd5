package net.lannefen.bookofdragons.entity.base.vfx;

import net.lannefen.bookofdragons.client.waves.DragonWaveManager;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side particle and wave effects for a flying dragon: water trail, sonic-barrier lines,
 * wing-wash splashes and wing-tip trails.
 */
public class DragonFlightParticleHelper {

    /**
     * Ray lengths downward from the body centre; ground is searched twice as far as water.
     */
    private static final double MAX_GROUND_DISTANCE = 16.0;
    private static final double MAX_WATER_DISTANCE = 8.0;
    private static final int BASE_PARTICLE_COUNT = 12;
    /**
     * Horizontal speed per tick above which the trail and sonic-barrier particles appear.
     */
    private static final double MIN_TRAIL_SPEED = 0.5;

    private enum SurfaceType {
        GROUND, WATER
    }

    /**
     * Создает след на воде и зону звукового барьера.
     * След появляется, если под драконом есть вода на расстоянии до 8 блоков.
     * Зона звукового барьера появляется при скорости > 0.5.
     */
    public static void spawnWaterTrailParticles(DragonFlyingRideableBase dragon) {
        Level level = dragon.m_9236_();
        // Particles and wave forces are client-only, so the server side returns at once.
        if (!level.m_5776_()) return;
        if (!dragon.isFlying()) return; // Только во время полета

        Vec3 velocity = dragon.m_20184_();
        // Horizontal speed only, so climbing or diving straight up or down does not count toward
        // the trail thresholds.
        double speed = velocity.m_165924_();

        // Позиция дракона (центр тела, не копыт)
        Vec3 dragonPos = dragon.m_20182_().m_82520_(0, dragon.m_20206_() * 0.5, 0);

        // Определяем поверхность воды под драконом
        SurfaceDetectionResult waterResult = detectSurfaceBelow(level, dragonPos, MAX_WATER_DISTANCE, SurfaceType.WATER);

        // Both the wave forces and the particles are anchored to the water hit point, so nothing
        // happens without one.
        if (!waterResult.foundSurface) return; // Нет воды в радиусе 8 блоков

        // --- ДОБАВЛЯЕМ ВОЛНЫ ГАРМОНИЧНОГО ПОЛЯ ДЛЯ ЛЮБОГО ДВИЖЕНИЯ ---
        // При малой скорости каждые 5 тиков используем фиксированное значение для постоянных волн
        if (speed > 0.1) {
            // Активное движение - волны пропорциональны скорости
            DragonWaveManager.getInstance().addWaveForce(
                    waterResult.hitPos.f_82479_,
                    waterResult.hitPos.f_82480_,
                    waterResult.hitPos.f_82481_,
                    (float)speed * 0.5f
            );
        } else if (dragon.f_19797_ % 5 == 0) {
            // Даже при зависании над водой создаем маленькие постоянные волны
            DragonWaveManager.getInstance().addWaveForce(
                    waterResult.hitPos.f_82479_,
                    waterResult.hitPos.f_82480_,
                    waterResult.hitPos.f_82481_,
                    0.2f
            );
        }

        // --- ПРОВЕРКА СКОРОСТИ ДЛЯ ВИЗУАЛЬНЫХ ЭФФЕКТОВ ---
        if (speed > MIN_TRAIL_SPEED) {
            // Спавним плавный призрачный след
            spawnWaterTrail(level, waterResult.hitPos, dragon, velocity);

            // Спавним зону звукового барьера
            spawnSonicBarrierWaves(level, waterResult.hitPos, dragon, velocity, speed);
        }
    }
    /**
     * Спавнит частицы от удара крыла дракона об поверхность
     * @param dragon - экземпляр дракона
     * @param side - сторона взмаха
     */
    public static void spawnWingWashParticles(DragonFlyingRideableBase dragon, String side) {
        // Also client-only and flight-only, like the water trail.
        Level level = dragon.m_9236_();
        if (!level.m_5776_()) return;
        if (!dragon.isFlying()) return;

        // Позиция дракона (центр тела)
        Vec3 dragonPos = dragon.m_20182_().m_82520_(0, dragon.m_20206_() * 0.5, 0);

        // Ищем ближайшую воду
        SurfaceDetectionResult waterResult = detectSurfaceBelow(level, dragonPos, MAX_WATER_DISTANCE, SurfaceType.WATER);
        // Water takes priority: if it is found, ground is never checked, even if ground lies
        // closer.
        if (waterResult.foundSurface) {
            spawnSurfaceParticles(level, waterResult, dragon, side);
            // ДОБАВЛЯЕМ КРУГОВЫЕ ВОЛНЫ ОТ ВЗМАХОВ КРЫЛЬЕВ НА ВОДЕ
            spawnWingFlapCircularWave(dragon, waterResult.hitPos);
            // Returning here keeps a water hit from also spawning dust.
            return;
        }

        // Если воды нет, ищем ближайшую твердую поверхность
        SurfaceDetectionResult groundResult = detectSurfaceBelow(level, dragonPos, MAX_GROUND_DISTANCE, SurfaceType.GROUND);
        if (groundResult.foundSurface) {
            spawnSurfaceParticles(level, groundResult, dragon, side);
        }
    }
    /**
     * Спавнит круговые волны от удара крыльев об воду
     */
    private static void spawnWingFlapCircularWave(DragonFlyingRideableBase dragon, Vec3 waterPos) {
        // Сила волны зависит от размера дракона
        float dragonScale = 1.0f + (dragon.getGrowthStage() * 0.5f);

        // Создаем круговую волну на воде
        float waveForce = 2.0f * dragonScale;
        DragonWaveManager.getInstance().addWaveForce(
                waterPos.f_82479_,
                waterPos.f_82480_,
                waterPos.f_82481_,
                waveForce
        );
    }
    /**
     * Ищет поверхность под драконом (вода или земля)
     */
    private static SurfaceDetectionResult detectSurfaceBelow(Level level, Vec3 startPos, double maxDistance, SurfaceType surfaceType) {
        // Straight vertical ray from the start point down to maxDistance blocks below it.
        Vec3 endPos = startPos.m_82520_(0, -maxDistance, 0);

        // For water, only source blocks are hit by the ray, so flowing water is passed through;
        // for ground, fluids are ignored entirely.
        ClipContext.Fluid fluidMode = surfaceType == SurfaceType.WATER
                ? ClipContext.Fluid.SOURCE_ONLY
                : ClipContext.Fluid.NONE;

        // A null entity is passed for the collision context.
        ClipContext context = new ClipContext(
                startPos,
                endPos,
                ClipContext.Block.COLLIDER,
                fluidMode,
                null
        );

        BlockHitResult hitResult = level.m_45547_(context);

        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos hitPos = hitResult.m_82425_();
            BlockState blockState = level.m_8055_(hitPos);

            // The block at the hit position is checked again, since the ray can also stop on a
            // solid block before reaching any water.
            boolean isValidSurface = false;
            if (surfaceType == SurfaceType.WATER) {
                isValidSurface = blockState.m_60819_().m_205070_(FluidTags.f_13131_);
            } else {
                isValidSurface = !blockState.m_60795_() && blockState.m_60804_(level, hitPos);
            }

            if (isValidSurface) {
                // The distance is measured to the exact hit point, not to the block, and feeds the
                // intensity falloff.
                double distance = startPos.m_82554_(hitResult.m_82450_());
                return new SurfaceDetectionResult(true, hitResult.m_82450_(), surfaceType, distance, maxDistance);
            }
        }

        // On a miss, hitPos is null; callers must check foundSurface before reading it.
        return new SurfaceDetectionResult(false, null, surfaceType, 0, maxDistance);
    }

    /**
     * Спавнит частицы на найденной поверхности
     */
    private static void spawnSurfaceParticles(Level level, SurfaceDetectionResult result, DragonFlyingRideableBase dragon, String side) {
        // Расчет интенсивности частиц
        double distance = result.distance;
        // Linear closeness from 1 at contact to 0 at maxDistance, then squared; at half the range,
        // intensity is 0.25, giving 3 of the 12 base particles.
        float intensity = (float) (1.0 - (distance / result.maxDistance));
        intensity = intensity * intensity; // Квадратичное затухание

        int particleCount = (int) (BASE_PARTICLE_COUNT * intensity);
        // The zero check comes before the growth multiplier, so a far-off surface yields no
        // particles at any growth stage.
        if (particleCount <= 0) return;

        // Увеличиваем количество частиц для более крупных драконов
        float stageMultiplier = 1.0f + (dragon.getGrowthStage() * 0.3f);
        // Stage 3 multiplies by 1.9; for example, 3 particles become 5 after truncation.
        particleCount = (int) (particleCount * stageMultiplier);

        // Спавним частицы в зависимости от типа поверхности
        if (result.surfaceType == SurfaceType.WATER) {
            spawnWaterParticles(level, result.hitPos, particleCount, dragon);
        } else {
            spawnGroundParticles(level, result.hitPos, particleCount, dragon);
        }
    }

    /**
     * Спавнит частицы пыли при ударе об землю
     */
    private static void spawnGroundParticles(Level level, Vec3 surfacePos, int count, DragonFlyingRideableBase dragon) {
        // Dust spreads outward at 0.2 times the offset with no upward velocity, so it stays flat
        // on the ground.
        spawnRadialParticles(level, surfacePos, count, dragon,
                ParticleTypes.f_123759_, 0.2, 0.15, 0.0);
    }

    /**
     * Спавнит частицы брызг при ударе о воду
     */
    private static void spawnWaterParticles(Level level, Vec3 surfacePos, int count, DragonFlyingRideableBase dragon) {
        // Основные брызги
        int waterCount = (int) (count * 1.5);
        // Water gets 1.5 times the particles plus an upward kick of 0.2, so splashes rise while
        // dust does not.
        spawnRadialParticles(level, surfacePos, waterCount, dragon,
                ParticleTypes.f_123769_, 0.35, 0.25, 0.2);
    }

    /**
     * Плавный призрачный след за драконом на воде
     */
    private static void spawnWaterTrail(Level level, Vec3 waterPos, DragonFlyingRideableBase dragon, Vec3 velocity) {
        // Ширина следа (по ширине хитбокса дракона)
        float dragonWidth = dragon.m_20205_(); // Ширина хитбокса дракона

        // Вектор движения
        Vec3 normalizedVelocity = velocity.m_82541_();

        // Перпендикулярный вектор (для создания ширины следа)
        Vec3 perpendicular = new Vec3(-normalizedVelocity.f_82481_, 0, normalizedVelocity.f_82479_);

        // Количество частиц по ширине следа (с небольшим шагом для плавности)
        int particlesAcrossWidth = 7; // Нечетное число для симметрии

        // Спавним частицы по ширине следа
        for (int i = 0; i < particlesAcrossWidth; i++) {
            // Позиция вдоль ширины следа (от -0.5 до 0.5)
            double t = (double) i / (particlesAcrossWidth - 1) - 0.5;
            // For example, with a width of 3, the seven points span -1.2..1.2 in steps of 0.4.
            double offsetDistance = t * dragonWidth * 0.8; // 0.8 для чуть меньшей ширины

            // Смещение от центра
            Vec3 offset = perpendicular.m_82490_(offsetDistance);

            // Позиция на поверхности воды
            double spawnX = waterPos.f_82479_ + offset.f_82479_;
            double spawnY = waterPos.f_82480_ + 0.1; // Слегка над поверхностью воды
            double spawnZ = waterPos.f_82481_ + offset.f_82481_;

            // Направляем частицы назад (след) с небольшим разбросом
            double velocityX = -normalizedVelocity.f_82479_ * 0.1 + (dragon.m_217043_().m_188500_() - 0.5) * 0.1;
            // Upward speed stays in 0.15..0.25, so the trail always lifts off the water.
            double velocityY = 0.15 + dragon.m_217043_().m_188500_() * 0.1; // Медленно взлетают вверх
            double velocityZ = -normalizedVelocity.f_82481_ * 0.1 + (dragon.m_217043_().m_188500_() - 0.5) * 0.1;

            if (i % 2 == 0) {
                level.m_7106_(ParticleTypes.f_123769_, spawnX, spawnY, spawnZ, velocityX, velocityY, velocityZ);
            } else {

                    level.m_7106_(ParticleTypes.f_123769_, spawnX, spawnY, spawnZ, velocityX, velocityY, velocityZ);

            }
        }

        // Добавляем несколько случайных частиц для "дыхания" следа
        for (int i = 0; i < 5; i++) {
            // These extra particles land at random points across the same 0.8-width band as the
            // fixed ones.
            double randomOffset = (dragon.m_217043_().m_188500_() - 0.5) * dragonWidth * 0.8;
            Vec3 offset = perpendicular.m_82490_(randomOffset);

            double spawnX = waterPos.f_82479_ + offset.f_82479_;
            double spawnY = waterPos.f_82480_ + 0.1;
            double spawnZ = waterPos.f_82481_ + offset.f_82481_;

            double velocityX = (dragon.m_217043_().m_188500_() - 0.5) * 0.2;
            double velocityY = 0.2 + dragon.m_217043_().m_188500_() * 0.15;
            double velocityZ = (dragon.m_217043_().m_188500_() - 0.5) * 0.2;

            level.m_7106_(ParticleTypes.f_123769_, spawnX, spawnY, spawnZ, velocityX, velocityY, velocityZ);
        }
    }

    /**
     * Зона звукового барьера - 2 прямые линии, расходящиеся к задней части дракона
     */
    private static void spawnSonicBarrierWaves(Level level, Vec3 waterPos, DragonFlyingRideableBase dragon, Vec3 velocity, double speed) {
        // Угол разворота зависит от скорости (быстрее = шире угол)
        double baseAngle = Math.toRadians(30 + speed * 10); // Базовый угол 30 градусов
        // Spread grows 10 degrees per unit of speed from 30 degrees and is capped at 50; for
        // example, speed 1.5 gives 45 degrees.
        baseAngle = Math.min(baseAngle, Math.toRadians(50)); // Максимум 50 градусов

        // Вектор движения
        Vec3 normalizedVelocity = velocity.m_82541_();

        // Перпендикулярный вектор для ширины волны
        Vec3 perpendicular = new Vec3(-normalizedVelocity.f_82481_, 0, normalizedVelocity.f_82479_);

        // Длина зоны барьера (зависит от ширины дракона)
        float dragonWidth = dragon.m_20205_();
        // Each line reaches back 2.5 hitbox widths behind the water hit point.
        double waveLength = dragonWidth * 2.5; // Длина зоны барьера

        // Создаем две линии (левую и правую)
        for (int side = -1; side <= 1; side += 2) { // -1 = левая, 1 = правая

            // Количество частиц в линии
            int particlesPerLine = 8;

            // Спавним частицы вдоль линии
            for (int i = 0; i < particlesPerLine; i++) {
                // Позиция вдоль линии (от задней части дракона)
                double t = (double) i / particlesPerLine;
                // t stops at 7/8, so the last point is short of the full waveLength.
                double distanceBack = t * waveLength;

                // Смещение в сторону (для скоса)
                double angleOffset = Math.tan(baseAngle) * distanceBack * side;

                // Вектор назад (противоположно движению)
                Vec3 backwardOffset = normalizedVelocity.m_82490_(-distanceBack);

                // Вектор в сторону (для скоса)
                Vec3 sideOffset = perpendicular.m_82490_(angleOffset);

                // Итоговая позиция
                double spawnX = waterPos.f_82479_ + backwardOffset.f_82479_ + sideOffset.f_82479_;
                double spawnY = waterPos.f_82480_ + 0.15; // Чуть выше поверхности
                double spawnZ = waterPos.f_82481_ + backwardOffset.f_82481_ + sideOffset.f_82481_;

                // Скорость частиц для создания эффекта расходящейся волны
                double velocityX = sideOffset.m_82541_().f_82479_ * 0.15;
                double velocityY = 0.25 + dragon.m_217043_().m_188500_() * 0.15; // Подбрасываются вверх
                double velocityZ = sideOffset.m_82541_().f_82481_ * 0.15;

                if (i % 2 == 0) {
                    level.m_7106_(ParticleTypes.f_123769_, spawnX, spawnY, spawnZ,
                            velocityX, velocityY, velocityZ);
                } else {
                        level.m_7106_(ParticleTypes.f_123769_, spawnX, spawnY, spawnZ,
                                velocityX, velocityY, velocityZ);

                }
            }
        }
    }

    /**
     * Спавнит радиальные частицы вокруг центральной точки
     */
    private static void spawnRadialParticles(Level level, Vec3 surfacePos, int count, DragonFlyingRideableBase dragon,
                                             ParticleOptions particleType,
                                             double velocityScale, double randomness, double upwardVelocity) {
        // Ширина распространения частиц (зависит от размера дракона)
        float dragonWidth = dragon.m_20205_();
        // Particles fall within a disc of 0.8 hitbox widths around the hit point.
        double spawnRadius = dragonWidth * 0.8;

        for (int i = 0; i < count; i++) {
            // Случайный угол и расстояние для радиального распределения
            double angle = dragon.m_217043_().m_188500_() * Math.PI * 2;
            // Picking the radius uniformly clusters particles toward the centre rather than
            // spreading them evenly over the area.
            double distance = dragon.m_217043_().m_188500_() * spawnRadius;

            // Позиция на круге вокруг точки удара
            double offsetX = Math.cos(angle) * distance;
            double offsetZ = Math.sin(angle) * distance;

            double spawnX = surfacePos.f_82479_ + offsetX;
            double spawnY = surfacePos.f_82480_ + 0.1; // Слегка над поверхностью
            double spawnZ = surfacePos.f_82481_ + offsetZ;

            // Скорость частиц (от центра)
            double velocityX = offsetX * velocityScale;
            double velocityY = upwardVelocity;
            double velocityZ = offsetZ * velocityScale;

            // Добавляем случайность
            velocityX += (dragon.m_217043_().m_188500_() - 0.5) * randomness;
            velocityZ += (dragon.m_217043_().m_188500_() - 0.5) * randomness;

            level.m_7106_(particleType, spawnX, spawnY, spawnZ, velocityX, velocityY, velocityZ);
        }
    }

    /**
     * Спавнит частицы за кончиками крыльев во время полета
     */
    public static void spawnWingTrailParticles(DragonFlyingRideableBase dragon, boolean isGliding) {
        Level level = dragon.m_9236_();
        // Particles are client-only, so the server side returns at once.
        if (!level.m_5776_()) return;

        // Получаем позиции кончиков крыльев
        Vec3 leftWingTip = DragonRenderer.WingTipPositionCache.get(dragon.m_19879_(), "L_wing_metacarpals");
        Vec3 rightWingTip = DragonRenderer.WingTipPositionCache.get(dragon.m_19879_(), "R_wing_metacarpals");

        // Скорость дракона для расчета количества частиц
        Vec3 velocity = dragon.m_20184_();
        double speed = velocity.m_165924_();

        // Спавним эффекты для левого крыла
        spawnWingTipTrail(level, leftWingTip, velocity, speed, dragon);

        // Спавним эффекты для правого крыла
        spawnWingTipTrail(level, rightWingTip, velocity, speed, dragon);
    }

    /**
     * Спавнит частицы вокруг кончика крыла дракона
     */
    private static void spawnWingTipTrail(Level level, Vec3 wingTipPos, Vec3 velocity, double speed, DragonFlyingRideableBase dragon) {
        // Количество частиц для создания облака
        int particleCount = (int) (1 + speed * 2);
        // One particle at rest, one more per half unit of speed, capped at 4 per wing tip.
        particleCount = Math.min(particleCount, 4);

        for (int i = 0; i < particleCount; i++) {
            // Случайное смещение от центра кончика крыла
            double offsetX = (dragon.m_217043_().m_188500_() - 0.5) * 0.3;
            double offsetY = (dragon.m_217043_().m_188500_() - 0.5) * 0.3;
            double offsetZ = (dragon.m_217043_().m_188500_() - 0.5) * 0.3;

            // Позиция частицы относительно кончика крыла
            double spawnX = wingTipPos.f_82479_ + offsetX;
            double spawnY = wingTipPos.f_82480_ + offsetY;
            double spawnZ = wingTipPos.f_82481_ + offsetZ;

            // Направляем частицы по инерции назад
            double velocityX = -velocity.f_82479_ * 0.3 + (dragon.m_217043_().m_188500_() - 0.5) * 0.1;
            double velocityY = -velocity.f_82480_ * 0.2 + (dragon.m_217043_().m_188500_() - 0.5) * 0.05;
            double velocityZ = -velocity.f_82481_ * 0.3 + (dragon.m_217043_().m_188500_() - 0.5) * 0.1;

            level.m_7106_(ParticleTypes.f_123796_, spawnX, spawnY, spawnZ, velocityX, velocityY, velocityZ);
        }

    }

    /**
     * Результат определения поверхности
     */
    private record SurfaceDetectionResult(
            boolean foundSurface,
            Vec3 hitPos,
            SurfaceType surfaceType,
            double distance,
            double maxDistance
    ) {}
}
