/*
 * Drives breeding, eggs and genetics through GameHost the way a player would. Results are read
 * from the translation keys and arguments of the action bar and chat messages players were shown.
 * breed is the shared path: a fresh owner tames two dragons with the debug stick, raises their
 * affection, feeds each the breeding food and ticks until one egg appears, and three tests build
 * on its Bred result. Each test works at its own coordinates with its own named players and
 * discards what it spawned, because the booted host and its level are shared. The helpers at the
 * end find the single entity in a block column, babies near an egg and the eggs behind explosions.
 */
package net.lannefen.bookofdragons.breeding;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.BreedingComponent;
import net.lannefen.bookofdragons.entity.custom.egg.DragonEggEntity;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.genetics.Allele;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.item.custom.DragonEggItem;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** Breeding, eggs and genetics, driven through the host as the game would. */
class BreedingTest {
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /**
     * Entities are spawned at this height, and item uses target the block at Y - 1 so eggs land on
     * top at Y.
     */
    static final int Y = GameHost.GROUND_Y;

    /**
     * What breed returns: the owner it created, both parents and the single egg they laid.
     */
    record Bred(ServerPlayer owner, DragonBase a, DragonBase b, DragonEggEntity egg) {
    }

    // ------------------------------------------------------------------ eggs laid

    @Test
    void tamedBondedPairFedTheirBreedItemLaysAnEggWithBothParents() {
        GameHost host = GameHost.boot();
        ServerPlayer stranger = host.addPlayer("breeding-stranger", 30.5, Y, -56.5);
        DragonBase wild = host.spawn(ModEntities.NIGHTFURY.get(), 26, Y, -58);
        hold(stranger, new ItemStack(Items.f_42436_, 4));
        host.interact(stranger, wild, HAND);
        // An untamed dragon fed by anyone answers not_tamed before ownership is checked.
        assertEquals("dragon.breeding.not_tamed", lastKey(stranger));

        // Passing the stranger turns on the refusal checks inside breed.
        Bred bred = breed(host, ModEntities.NIGHTFURY.get(), 30, -60, stranger);
        DragonBase a = bred.a(), b = bred.b();
        DragonEggEntity egg = bred.egg();
        System.out.println("[breeding] egg " + egg.getDragonType() + " at " + egg.m_20182_() + " owner " + egg.getOwnerUUID().orElse(null)
                + " variants " + egg.getParent1Variant() + "/" + egg.getParent2Variant() + " parents' ages " + a.m_146764_() + "/" + b.m_146764_()
                + " owner xp " + bred.owner().f_36079_);
        assertEquals(DragonType.NIGHTFURY, egg.getDragonType());
        // Which dragon became parent 1 is not fixed, so the genotypes are compared as a set. The
        // first parent is then matched by genotype, and the variants are checked in that pairing.
        assertEquals(Set.of(a.getGenotype(), b.getGenotype()), Set.of(egg.getParent1Genotype(), egg.getParent2Genotype()));
        DragonBase first = egg.getParent1Genotype().equals(a.getGenotype()) ? a : b;
        assertEquals(first.getVariant(), egg.getParent1Variant());
        assertEquals((first == a ? b : a).getVariant(), egg.getParent2Variant());
        assertTrue(egg.isFromTamedParents());
        assertEquals(bred.owner().m_20148_(), egg.getOwnerUUID().orElseThrow());
        // The egg must lie within one block of the parents' midpoint. For example, parents at x
        // 30.5 and 32.5 put it between 30.5 and 32.5.
        assertEquals((a.m_20185_() + b.m_20185_()) / 2, egg.m_20185_(), 1.0);
        assertFalse(a.m_27593_() || b.m_27593_());
        // Both parents must have their love cleared and an age above 5900, so both are on
        // cooldown.
        assertTrue(a.m_146764_() > 5900 && b.m_146764_() > 5900, "both parents wait");
        // The owner was created fresh by breed, so these 20 come only from this breeding.
        assertEquals(20, bred.owner().f_36079_, "10 experience per parent to their owner");

        // Fed again while waiting: the cooldown refuses and keeps the item.
        int apples = bred.owner().m_21120_(HAND).m_41613_();
        // Feeding a parent again while it waits must answer cooldown and leave the stack count
        // unchanged.
        host.interact(bred.owner(), a, HAND);
        assertEquals("dragon.breeding.cooldown", lastKey(bred.owner()));
        assertEquals(apples, bred.owner().m_21120_(HAND).m_41613_());
        discard(wild, a, b, egg);
    }

    /**
     * Tames both dragons with the debug tame stick, bonds them (the feeding reward, through the mod's
     * own addAffection), feeds both the breed item and ticks until the BreedGoal lays the egg. With a
     * stranger given, also checks the refusals met on the way: a stranger is not the owner, a fresh
     * tame is not bonded, and a dragon already in love takes no second item.
     */
    static Bred breed(GameHost host, EntityType<? extends DragonBase> type, int x, int z, ServerPlayer stranger) {
        // The owner's name includes the coordinates, so each call gets its own player. The owner
        // starts 4.5 blocks south of the pair.
        ServerPlayer owner = host.addPlayer("breeding-owner-" + x + "_" + z, x + 0.5, Y, z + 4.5);
        DragonBase a = host.spawn(type, x, Y, z);
        // The two dragons start two blocks apart on the x axis.
        DragonBase b = host.spawn(type, x + 2, Y, z);
        for (DragonBase dragon : List.of(a, b)) {
            // A new stick is put in the hand before each taming, because hold replaces whatever
            // was held.
            hold(owner, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
            host.interact(owner, dragon, HAND);
            assertTrue(dragon.m_21824_(), "tamed by the stick");
        }
        // The breeding food is read from dragon a. Eight are held, so feeding one to each parent
        // leaves six.
        ItemStack food = a.getBreedingFood();
        hold(owner, new ItemStack(food.m_41720_(), 8));
        if (stranger != null) {
            hold(stranger, new ItemStack(food.m_41720_(), 8));
            host.interact(stranger, a, HAND);
            // A stranger holding the right food is refused as not the owner.
            assertEquals("dragon.breeding.not_owner", lastKey(stranger));
        }
        if (stranger != null) {
            host.interact(owner, a, HAND);
            // Checked before affection is added: a freshly tamed dragon answers not_bonded and
            // does not enter love.
            assertEquals("dragon.breeding.not_bonded", lastKey(owner));
            assertFalse(a.m_27593_());
        }
        for (DragonBase dragon : List.of(a, b)) {
            // Adding 500 affection must reach phase 4, at which feeding answers ready and sets
            // love.
            dragon.addAffection(owner.m_20148_(), 500);
            assertEquals(4, dragon.getAffectionPhase(owner.m_20148_()));
            host.interact(owner, dragon, HAND);
            assertEquals("dragon.breeding.ready", lastKey(owner));
            assertTrue(dragon.m_27593_());
        }
        assertEquals(6, owner.m_21120_(HAND).m_41613_(), "one item each");
        if (stranger != null) {
            host.interact(owner, a, HAND);
            // A third feeding to a dragon already in love answers already_ready and takes no item.
            assertEquals("dragon.breeding.already_ready", lastKey(owner));
            assertEquals(6, owner.m_21120_(HAND).m_41613_(), "no second item");
        }

        // The search box runs 8 blocks west of the pair to 10 east, so it covers both parents
        // starting at x and x + 2.
        AABB around = new AABB(x - 8, Y - 4, z - 8, x + 10, Y + 8, z + 8);
        // Polls for up to 400 ticks. Exactly one egg must appear, otherwise the failure reports
        // both love flags and positions.
        for (int i = 0; i < 400; i++) {
            host.tick(1);
            List<DragonEggEntity> eggs = host.level().m_45976_(DragonEggEntity.class, around);
            if (!eggs.isEmpty()) {
                assertEquals(1, eggs.size());
                return new Bred(owner, a, b, eggs.get(0));
            }
        }
        throw new AssertionError("no egg laid; love " + a.m_27593_() + "/" + b.m_27593_() + " at " + a.m_20182_() + " " + b.m_20182_());
    }

    // ------------------------------------------------------------------ hatching

    @Test
    void eggsWaitForTheirConditionThenHatchCrossedOrWildBabies() {
        GameHost host = GameHost.boot();
        // A Night Fury egg without parents, from its item, under the open sky: it needs darkness.
        ServerPlayer placer = host.addPlayer("breeding-placer", 50.5, Y, 40.5);
        // An egg item with no parents, placed on the top face of the block below Y.
        hold(placer, new ItemStack(ModItems.NIGHTFURY_EGG.get()));
        host.useItemOn(placer, HAND, new BlockPos(50, Y - 1, 44), Direction.UP);
        DragonEggEntity dark = only(host, DragonEggEntity.class, 50, 44);
        host.tick(40);
        // Under open sky the Night Fury egg gains no progress and does not activate.
        assertEquals(0, dark.getRequirementProgress(), "sky light 15 is no darkness");
        assertFalse(dark.getIsActivated());
        // A block two above the egg shades it, and the light at the egg must then read 0.
        // coveredAt records that tick, so the hatch time can be measured from it.
        host.level().m_46597_(new BlockPos(50, Y + 2, 44), Blocks.f_50493_.m_49966_());
        assertEquals(0, host.level().m_46803_(dark.m_20183_()));
        int coveredAt = host.ticks();

        // A Gronckle egg from a bred pair: no condition, so it starts counting at once.
        Bred bred = breed(host, ModEntities.GRONCKLE.get(), 20, 40, null);
        discard(bred.a(), bred.b());
        DragonEggEntity egg = bred.egg();
        // The explosion count before the hatch, so eggBlasts only sees explosions made afterwards.
        int explosions = host.level().explosions().size();
        host.tick(2);
        assertTrue(egg.getIsActivated());
        // An egg with no condition activates on the first tick and counts down on the second, so
        // its 2400 countdown reads 2399.
        assertEquals(2399, egg.getCurrentHatchTime());

        DragonBase baby = null;
        // Polls for up to 2500 ticks, enough for the 2399 ticks left, looking for a Gronckle baby
        // near the egg.
        for (int i = 0; i < 2500 && baby == null; i++) {
            host.tick(1);
            baby = babyAt(host, ModEntities.GRONCKLE.get(), egg);
        }
        assertNotNull(baby, "the Gronckle egg hatched");
        System.out.println("[breeding] Gronckle baby " + baby.getGenotype() + " variant " + baby.getVariant() + " age " + baby.m_146764_()
                + " lineage " + lineage(baby).getTamedLineageOwner() + "; explosions " + explosions + " -> " + host.level().explosions().size());
        // The only egg behind an explosion since the count must be this Gronckle egg.
        assertEquals(List.of(egg), eggBlasts(host, explosions), "a Gronckle egg hatches with its explosion");
        assertInherits(baby.getGenotype(), egg.getParent1Genotype(), egg.getParent2Genotype());
        assertNotNull(baby.getPaletteDraws());
        // The hatchling must be a baby with an age of at most -23990.
        assertTrue(baby.m_6162_() && baby.m_146764_() <= -23990, "baby age");
        int popIn = baby.getSpawnScaleTicks();
        // The baby is found within a few ticks of hatching, so only the 21 to 30 range is
        // required. Five more ticks must then lower the pop-in by exactly 5.
        assertTrue(popIn > 20 && popIn <= 30, "the hatchling's pop-in counts down from 30: " + popIn);
        host.tick(5);
        assertEquals(popIn - 5, baby.getSpawnScaleTicks());
        assertTrue(lineage(baby).isFromTamedParents());
        assertEquals(bred.owner().m_20148_(), lineage(baby).getTamedLineageOwner().orElseThrow());
        int variant = baby.getVariant();
        // The variant is either one of the parents' variants or any index below the Gronckle's
        // variant count.
        assertTrue(variant == egg.getParent1Variant() || variant == egg.getParent2Variant()
                || variant < net.lannefen.bookofdragons.entity.data.DragonVariantConfig.getVariantCount("gronckle"));
        host.tick(62);
        // Sixty-two ticks covers the 60-tick delay after hatching before the shell is removed.
        assertTrue(egg.m_213877_(), "the shell goes 60 ticks after hatching");

        // The Night Fury egg, covered meanwhile, counts 1200 dark ticks and then its 2400 countdown.
        System.out.println("[breeding] Night Fury egg progress " + dark.getRequirementProgress() + "/" + dark.getRequiredActivationTime()
                + " activated " + dark.getIsActivated() + " countdown " + dark.getCurrentHatchTime());
        // The egg has been dark while the Gronckle egg ran, so its progress is already past 1000.
        assertTrue(dark.getRequirementProgress() > 1000);
        DragonBase wildBaby = null;
        for (int i = 0; i < 3700 && wildBaby == null; i++) {
            host.tick(1);
            wildBaby = babyAt(host, ModEntities.NIGHTFURY.get(), dark);
        }
        assertNotNull(wildBaby, "the Night Fury egg hatched in the dark");
        // 1200 dark ticks reach the activation time, one tick activates, 2400 count down and one
        // more hatches, giving 3602 ticks since covering.
        assertEquals(1200 + 1 + 2400 + 1, host.ticks() - coveredAt, "1200 dark ticks, activation, the countdown, the hatch");
        // The egg had no parents, yet the baby still receives a genotype and palette draws of its
        // own.
        assertNull(dark.getParent1Genotype());
        System.out.println("[breeding] Night Fury baby (no parents) " + wildBaby.getGenotype() + " lineage " + lineage(wildBaby).isFromTamedParents());
        assertNotNull(wildBaby.getGenotype(), "a wild genotype");
        assertNotNull(wildBaby.getPaletteDraws());
        assertFalse(lineage(wildBaby).isFromTamedParents());
        assertTrue(lineage(wildBaby).getTamedLineageOwner().isEmpty());
        // The explosion list gained nothing from the Night Fury hatch, which still shows only the
        // Gronckle egg.
        assertEquals(List.of(egg), eggBlasts(host, explosions), "other eggs only play a sound");
        // Clears the shading block so the spot is left open.
        host.level().m_46597_(new BlockPos(50, Y + 2, 44), Blocks.f_50016_.m_49966_());
        discard(baby, wildBaby, dark);
    }

    @Test
    void eachEggCountsOnlyTheTicksItsConditionsHold() {
        GameHost host = GameHost.boot();
        // The four eggs sit 16 blocks apart: x -60, -44, -28 and -12.
        int x0 = -60, z = -12;
        ServerPlayer player = host.addPlayer("breeding-conditions", x0 + 0.5, Y, z + 3.5);
        List<DragonType> types = List.of(DragonType.DEADLY_NADDER, DragonType.MONSTROUS_NIGHTMARE, DragonType.HIDEOUS_ZIPPLEBACK, DragonType.SKRILL);
        List<DragonEggEntity> eggs = new java.util.ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            hold(player, new ItemStack(ModItems.getEggItemForType(types.get(i))));
            host.useItemOn(player, HAND, new BlockPos(x0 + 16 * i, Y - 1, z), Direction.UP);
            eggs.add(only(host, DragonEggEntity.class, x0 + 16 * i, z));
        }
        host.tick(5);
        assertEquals(List.of(0, 0, 0, 0), eggs.stream().map(DragonEggEntity::getRequirementProgress).toList(), "plain daylight");
        // What each asks: block light >= 10 (a fire one block off); fire in the egg's block (two);
        // water in its block and light <= 3. A Zippleback egg in water but in daylight still waits.
        net.minecraft.world.level.Level level = host.level();
        // The positions by index: 0 one block beside the Nadder egg, 1 to 3 in the blocks of the
        // Monstrous Nightmare, Zippleback and Skrill eggs, and 4 three blocks above the Zippleback
        // egg to shade it.
        List<BlockPos> placed = List.of(new BlockPos(x0 + 1, Y, z), new BlockPos(x0 + 16, Y, z), new BlockPos(x0 + 32, Y, z),
                new BlockPos(x0 + 48, Y, z), new BlockPos(x0 + 32, Y + 3, z));
        level.m_46597_(placed.get(0), Blocks.f_50083_.m_49966_());
        level.m_46597_(placed.get(1), Blocks.f_50083_.m_49966_());
        level.m_46597_(placed.get(2), Blocks.f_49990_.m_49966_());
        level.m_46597_(placed.get(3), Blocks.f_50084_.m_49966_());
        host.tick(5);
        // After 5 ticks every egg counts except the Zippleback, which is in water but still in
        // daylight.
        assertEquals(List.of(5, 5, 0, 5), eggs.stream().map(DragonEggEntity::getRequirementProgress).toList());
        level.m_46597_(placed.get(4), Blocks.f_50493_.m_49966_());
        host.tick(5);
        // Once shaded, the Zippleback egg counts its first 5 ticks while the others reach 10.
        assertEquals(List.of(10, 10, 5, 10), eggs.stream().map(DragonEggEntity::getRequirementProgress).toList());
        hold(player, ItemStack.f_41583_);
        // An empty-handed use on the Zippleback egg must report conditions_met in chat.
        host.interact(player, eggs.get(2), HAND);
        assertEquals("entity.bookofdragons.dragon_egg.conditions_met", lastChatKey(player));
        // Progress is kept when a condition stops holding.
        level.m_46597_(placed.get(1), Blocks.f_50016_.m_49966_());
        host.tick(5);
        // The Monstrous Nightmare egg lost its condition and stays at 10.
        assertEquals(10, eggs.get(1).getRequirementProgress());
        // Clears every placed block before discarding the eggs.
        placed.forEach(pos -> level.m_46597_(pos, Blocks.f_50016_.m_49966_()));
        discard(eggs.toArray(new Entity[0]));
    }

    /** Each child pair takes one allele from each parent's pair at that place (save the rare mutation). */
    static void assertInherits(Genotype child, Genotype parent1, Genotype parent2) {
        // Both genotypes must have the same number of allele pairs.
        assertEquals(parent1.getPairCount(), child.getPairCount());
        int traced = 0;
        for (int i = 0; i < child.getPairCount(); i++) {
            List<Allele> from1 = Arrays.asList(parent1.getAllelePair(i));
            List<Allele> from2 = Arrays.asList(parent2.getAllelePair(i));
            // A pair counts only when allele 1 is found in parent 1's pair and allele 2 in parent
            // 2's pair at the same index. A child whose alleles come in the other order is not
            // counted.
            if (from1.contains(child.getAllele1(i)) && from2.contains(child.getAllele2(i))) {
                traced++;
            }
        }
        System.out.println("[breeding] " + traced + " of " + child.getPairCount() + " child pairs take one allele from each parent");
        // At least 85 percent of pairs must trace back to the parents. For example, 20 pairs need
        // 17, which leaves room for mutation.
        assertTrue(traced >= child.getPairCount() * 0.85, traced + " of " + child.getPairCount() + " pairs from the parents");
        // The child as a whole must differ from parent 1.
        assertNotEquals(parent1, child);
    }

    // ------------------------------------------------------------------ egg items

    @Test
    void eggItemsPlaceTheirEggAndASneakUsePicksItUpWithItsState() {
        GameHost host = GameHost.boot();
        ServerPlayer player = host.addPlayer("breeding-egg-items", -40.5, Y, 50.5);
        int x = -56;
        // Places every DragonType's egg 3 blocks apart from x -56. Each stack of two must leave
        // one item.
        for (DragonType type : DragonType.values()) {
            ItemStack stack = new ItemStack(ModItems.getEggItemForType(type), 2);
            assertEquals(type, ((DragonEggItem) stack.m_41720_()).getDragonType());
            hold(player, stack);
            host.useItemOn(player, HAND, new BlockPos(x, Y - 1, 56), Direction.UP);
            DragonEggEntity egg = only(host, DragonEggEntity.class, x, 56);
            assertEquals(type, egg.getDragonType());
            // The egg sits centred on top of the target block.
            assertEquals(new net.minecraft.world.phys.Vec3(x + 0.5, Y, 56.5), egg.m_20182_());
            assertEquals(1, player.m_21120_(HAND).m_41613_(), "one item used");
            x += 3;
        }
        host.tick(3);
        // Plain use: the egg's info. A Night Fury egg in daylight waits for its condition; a
        // Whispering Death egg has none and is counting down.
        DragonEggEntity nightFury = only(host, DragonEggEntity.class, -56, 56);
        // x -56 + 3 * 6 is where the egg of DragonType index 6, Whispering Death, was placed.
        DragonEggEntity whispering = only(host, DragonEggEntity.class, -56 + 3 * 6, 56);
        hold(player, ItemStack.f_41583_);
        host.interact(player, nightFury, HAND);
        // The action bar shows 0.0% activation. Chat must show conditions_not_met with the
        // condition text as its first argument.
        assertEquals("Night Fury Egg - Activation: 0.0%", player.actionBarMessages().get(player.actionBarMessages().size() - 1).getString());
        assertEquals("entity.bookofdragons.dragon_egg.conditions_not_met", lastChatKey(player));
        assertEquals("Darkness (Light Level <= 1)", args(last(player.shownMessages()))[0]);
        host.interact(player, whispering, HAND);
        assertEquals("entity.bookofdragons.dragon_egg.info", lastKey(player));
        // After 3 ticks, Whispering Death has activated and counted down to 2398 of 2400. (1 -
        // 2398 / 2400) * 100 is about 0.083, which formats as "0.1" as argument 1 of the info
        // message.
        assertEquals(String.format("%.1f", (1.0f - 2398 / 2400.0f) * 100.0f), args(last(player.actionBarMessages()))[1]);
        assertFalse(nightFury.m_213877_() || whispering.m_213877_(), "looking takes nothing");

        // Sneak-use on a bred egg: picked up as its item with the EntityTag, and placed back the same.
        Bred bred = breed(host, ModEntities.DEADLYNADDER.get(), -30, 30, null);
        discard(bred.a(), bred.b());
        host.tick(5);
        DragonEggEntity egg = bred.egg();
        // The egg's EntityTag is captured before pickup, to be compared with the item's and the
        // replaced egg's.
        CompoundTag before = egg.createItemStack().m_41783_().m_128469_("EntityTag");
        ServerPlayer owner = bred.owner();
        hold(owner, ItemStack.f_41583_);
        // Sneaking is turned on only for the interaction and off again right after, so later uses
        // are plain.
        owner.m_20260_(true);
        host.interact(owner, egg, HAND);
        owner.m_20260_(false);
        assertTrue(egg.m_213877_());
        assertEquals("entity.bookofdragons.dragon_egg.picked_up", lastKey(owner));
        // The first inventory slot holding any egg item.
        int slot = eggSlot(owner);
        ItemStack item = owner.m_150109_().m_8020_(slot);
        assertSame(ModItems.DEADLY_NADDER_EGG.get(), item.m_41720_());
        assertEquals(before, item.m_41783_().m_128469_("EntityTag"));

        assertTrue(slot < 9, "in the hotbar");
        // The slot number must be a hotbar index; it is stored on the inventory before the use so
        // the main-hand use places this egg.
        owner.m_150109_().f_35977_ = slot;
        host.useItemOn(owner, HAND, new BlockPos(-40, Y - 1, 20), Direction.UP);
        DragonEggEntity placed = only(host, DragonEggEntity.class, -40, 20);
        System.out.println("[breeding] picked up and placed back " + placed.getDragonType() + " hatch " + placed.getCurrentHatchTime()
                + " progress " + placed.getRequirementProgress() + " parents " + (placed.getParent1Genotype() != null) + "/" + (placed.getParent2Genotype() != null));
        // The replaced egg must carry the same EntityTag, parents and owner, and the hand must be
        // empty afterwards.
        assertEquals(before, placed.createItemStack().m_41783_().m_128469_("EntityTag"));
        assertEquals(Set.of(bred.a().getGenotype(), bred.b().getGenotype()), Set.of(placed.getParent1Genotype(), placed.getParent2Genotype()));
        assertEquals(owner.m_20148_(), placed.getOwnerUUID().orElseThrow());
        assertTrue(owner.m_21120_(HAND).m_41619_(), "the item went into the egg");
        // Removes every egg left in this test's area, from x -64 to 0 and z 10 to 60.
        for (DragonEggEntity left : host.level().m_45976_(DragonEggEntity.class, new AABB(-64, Y - 2, 10, 0, Y + 4, 60))) {
            left.m_146870_();
        }
        host.tick(1);
    }

    // ------------------------------------------------------------------ genetics on the client and art versions

    @Test
    void genotypeReachesTheClientDragonAndOlderArtIsRedrawnOnLoad() {
        GameHost host = GameHost.boot();
        host.addPlayer("breeding-genetics", 0.5, Y, -16.5);
        // This client's own player logged in first (whichever test added it) and got the genetics.
        assertTrue(host.deliveredToClient().getOrDefault("SyncGeneticsPacket", 0) >= 1);
        // The client-side genetics registry must hold all seven species configs.
        assertEquals(7, SpeciesGeneticsConfigRegistry.size());

        DragonBase dragon = host.spawn(ModEntities.SKRILL.get(), 0, Y, -20);
        host.tick(1);
        DragonBase copy = (DragonBase) host.clientCopy(dragon);
        // The synced genotype data must match. The client builds its own genotype object, equal to
        // the server's but not the same instance.
        assertEquals(dragon.m_20088_().m_135370_(DragonBase.getGenotypeData()), copy.m_20088_().m_135370_(DragonBase.getGenotypeData()));
        assertNotSame(dragon.getGenotype(), copy.getGenotype());
        assertEquals(dragon.getGenotype(), copy.getGenotype());
        assertEquals(dragon.getPaletteDraws(), copy.getPaletteDraws());

        // Saved at the current art version: loaded as it was.
        DragonBase same = (DragonBase) host.saveAndReload(dragon);
        assertEquals(dragon.getPaletteDraws(), same.getPaletteDraws());
        // A dragon saved at the current art version reloads with the version at 1 and its draws
        // unchanged.
        assertEquals(1, (int) same.m_20088_().m_135370_(DragonBase.getArtVersionData()));

        // Saved with an older art version: the same genotype, redrawn, and the client follows.
        CompoundTag tag = same.m_20240_(new CompoundTag());
        // Only the art version in the saved tag is lowered to 0; everything else, the genotype
        // included, stays as saved.
        tag.m_128405_("EntityArtVersion", 0);
        // The tag keeps this dragon's id, so the loaded dragon is removed and a tick passes before
        // the copy from the tag is added.
        same.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        host.tick(1);
        DragonBase old = ModEntities.SKRILL.get().m_20615_(host.level());
        old.m_20258_(tag);
        // A new Skrill is created, loaded from the tag and added to the level, as an older save
        // would come in.
        host.level().m_7967_(old);
        host.tick(1);
        DragonBase oldCopy = (DragonBase) host.clientCopy(old);
        System.out.println("[breeding] art version 0 -> " + old.m_20088_().m_135370_(DragonBase.getArtVersionData())
                + ", draws " + dragon.getPaletteDraws() + " -> " + old.getPaletteDraws() + "; client " + oldCopy.getPaletteDraws());
        // Loading raised the art version to 1 and kept the genotype. The client copy must then
        // receive the same genotype and the same draws.
        assertEquals(1, (int) old.m_20088_().m_135370_(DragonBase.getArtVersionData()));
        assertEquals(dragon.getGenotype(), old.getGenotype());
        assertNotNull(old.getPaletteDraws());
        assertEquals(old.getGenotype(), oldCopy.getGenotype());
        assertEquals(old.getPaletteDraws(), oldCopy.getPaletteDraws());
        discard(old);
    }

    // ------------------------------------------------------------------ helpers

    static void hold(ServerPlayer player, ItemStack stack) {
        player.m_21008_(HAND, stack);
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    static String key(Component component) {
        // Gives the translation key for translatable text, or the plain string otherwise.
        return component.m_214077_() instanceof TranslatableContents t ? t.m_237508_() : component.getString();
    }

    static Object[] args(Component component) {
        // Throws ClassCastException when the message is not translatable.
        return ((TranslatableContents) component.m_214077_()).m_237523_();
    }

    static String lastKey(ServerPlayer player) {
        // Reads the last action bar message, while lastChatKey reads the last chat message.
        return key(last(player.actionBarMessages()));
    }

    static String lastChatKey(ServerPlayer player) {
        return key(last(player.shownMessages()));
    }

    static <T extends Entity> T only(GameHost host, Class<T> type, int x, int z) {
        // Searches the one-block column from Y - 1 to Y + 2 over block x, z, and requires exactly
        // one match.
        List<T> found = host.level().m_45976_(type, new AABB(x, Y - 1, z, x + 1, Y + 2, z + 1));
        assertEquals(1, found.size(), type.getSimpleName() + " at " + x + "," + z);
        return found.get(0);
    }

    /** The eggs that set off the explosions made since the given count. */
    static List<Entity> eggBlasts(GameHost host, int since) {
        List<net.minecraft.world.level.Explosion> all = host.level().explosions();
        // Keeps only the explosions added after since, mapped to their entity and filtered to
        // eggs.
        return all.subList(since, all.size()).stream().map(net.minecraft.world.level.Explosion::m_253049_)
                .filter(DragonEggEntity.class::isInstance).toList();
    }

    static DragonBase babyAt(GameHost host, EntityType<? extends DragonBase> type, DragonEggEntity egg) {
        // Searches the egg's box grown by 2 for a baby of the given type, and returns null until
        // one is there.
        for (DragonBase dragon : host.level().m_45976_(DragonBase.class, egg.m_20191_().m_82400_(2.0))) {
            if (dragon.m_6095_() == type && dragon.m_6162_()) {
                return dragon;
            }
        }
        return null;
    }

    static int eggSlot(ServerPlayer player) {
        // Scans the whole inventory, not just the hotbar, and fails when no egg item is found.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_41720_() instanceof DragonEggItem) {
                return slot;
            }
        }
        throw new AssertionError("no egg item");
    }

    static BreedingComponent lineage(DragonBase dragon) {
        // Lineage data lives in the dragon's BreedingComponent.
        return dragon.componentRegistry.get(BreedingComponent.class);
    }

    static void discard(Entity... entities) {
        // Discards each entity passed in.
        for (Entity entity : entities) {
            entity.m_146870_();
        }
    }
}
