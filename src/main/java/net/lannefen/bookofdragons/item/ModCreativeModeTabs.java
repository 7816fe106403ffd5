/*
 * Registers the mod's single creative-mode tab and fills it with items and one block. All entries
 * are looked up through their RegistryObjects inside suppliers and lambdas. The lookups therefore
 * happen when the tab is built or filled, after the items and blocks exist, and not when the class
 * loads. Nothing is registered until register is called with the mod event bus.
 */
package net.lannefen.bookofdragons.item;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeModeTabs {
    /**
     * Uses the vanilla creative-tab registry key from Registries rather than a ForgeRegistries
     * entry.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "bookofdragons");

    /**
     * The field is named TUTORIAL_TAB, but the id it is registered under is "bookofdragons_tab".
     * That id string is what the game stores and what data refers to.
     */
    public static final RegistryObject<CreativeModeTab> TUTORIAL_TAB = CREATIVE_MODE_TABS.register("bookofdragons_tab", () -> CreativeModeTab.builder()
            .m_257737_(() -> new ItemStack(ModItems.RATTLE_STAFF.get()))
            .m_257941_(Component.m_237115_("creativetab.bookofdragons_tab"))
            .m_257501_((pParameters, pOutput) -> {
                pOutput.m_246326_(ModItems.RATTLE_STAFF.get());
                pOutput.m_246326_(ModItems.DRAGON_WHISTLE.get());
                pOutput.m_246326_(ModItems.BOOK_OF_DRAGONS.get());
                // The only block in the list. It is passed through the same pOutput call as the
                // items.
                pOutput.m_246326_(ModBlocks.VIKING_ANVIL.get());
                pOutput.m_246326_(ModItems.CLIFF_ROOST_MAP.get());
                pOutput.m_246326_(ModItems.CAVE_ROOST_MAP.get());
                pOutput.m_246326_(ModItems.GLADE_ROOST_MAP.get());
                pOutput.m_246326_(ModItems.WETLAND_ROOST_MAP.get());
                pOutput.m_246326_(ModItems.BARRENS_ROOST_MAP.get());
                pOutput.m_246326_(ModItems.NIGHTFURY_SCALES.get());
                pOutput.m_246326_(ModItems.DEADLYNADDER_SCALES.get());
                pOutput.m_246326_(ModItems.MONSTROUSNIGHTMARE_SCALES.get());
                pOutput.m_246326_(ModItems.GRONCKLE_SCALES.get());
                pOutput.m_246326_(ModItems.ZIPPLEBACK_SCALES.get());
                pOutput.m_246326_(ModItems.SKRILL_SCALES.get());
                pOutput.m_246326_(ModItems.WHISPERINGDEATH_SCALES.get());
                pOutput.m_246326_(ModItems.FIREPROOF_SCALEMAIL.get());
                pOutput.m_246326_(ModItems.GRONCKLE_IRON.get());
                pOutput.m_246326_(ModItems.NIGHTFURY_EGG.get());
                pOutput.m_246326_(ModItems.DEADLY_NADDER_EGG.get());
                pOutput.m_246326_(ModItems.MONSTROUS_NIGHTMARE_EGG.get());
                pOutput.m_246326_(ModItems.GRONCKLE_EGG.get());
                pOutput.m_246326_(ModItems.HIDDEOUS_ZIPPLEBACK_EGG.get());
                pOutput.m_246326_(ModItems.SKRILL_EGG.get());
                pOutput.m_246326_(ModItems.WHISPERING_DEATH_EGG.get());
            }).m_257652_());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
