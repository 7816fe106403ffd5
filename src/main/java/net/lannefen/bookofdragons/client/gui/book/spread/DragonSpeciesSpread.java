/*
 * Renders a two-page entry for one dragon species, with detail that depends on the local player's
 * discovery tier. Tier 0 means nothing is known, tier 1 means encountered or killed, and tier 2
 * means tamed or bonded. render reads the discovery data once per frame, derives the tier, and
 * passes it to the left page (name, portrait, stat grades, class, weight, description) and then to
 * the right page (habitat, diet). It draws the editor overlay last. Every position goes through
 * ex/ey/ew/eh, so one static editor shared by all instances can move the elements while editing is
 * enabled. Right-page coordinates are relative to leftX plus getRpOffset().
 */
package net.lannefen.bookofdragons.client.gui.book.spread;

import net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.client.gui.book.DragonStatGrader;
import net.lannefen.bookofdragons.client.gui.book.data.FoodIcon;
import net.lannefen.bookofdragons.client.gui.book.data.HabitatIcon;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.stats.PrimaryAttribute;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatProfile;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Spread showing a dragon species at various discovery stages.
 * Content expands progressively: unseen → encountered → tamed.
 *
 * Layout elements can be repositioned via the layout editor (toggle with
 * BookLayoutEditor.ENABLED). All editable elements are tracked as rects.
 */
public class DragonSpeciesSpread extends EditableBookSpread {

    /**
     * Selects the localization keys, portrait texture, stat profile, grades and habitat/food icons
     * for this spread.
     */
    private final DragonType type;

    // ── Left page default positions ──────────────────────────────────────────
    private static final int LP_NAME_CX       = 97;
    private static final int LP_NAME_Y        = 16;
    private static final int LP_UNDERLINE_X   = 25;
    private static final int LP_UNDERLINE_Y   = 24;
    private static final int LP_PORTRAIT_X    = 104;
    private static final int LP_PORTRAIT_Y    = 39;
    /**
     * Used for both width and height, so the portrait is always drawn square.
     */
    private static final int LP_PORTRAIT_SIZE = 75;
    private static final int LP_STATS_X       = 25;
    private static final int LP_STATS_Y       = 38;
    private static final int LP_STATS_W       = 76;
    private static final int LP_STATS_H       = 92;
    private static final int LP_STATS_TEXT_X  = 36;
    private static final int LP_STATS_TEXT_Y  = 47;
    /**
     * Vertical step between stat rows. With the default text Y of 47, the six rows land at offsets
     * 47, 60, 73, 86, 99 and 112.
     */
    private static final int LP_STATS_LINE_H  = 13;
    private static final int LP_CLASS_X       = 104;
    private static final int LP_CLASS_Y       = 113;
    private static final int LP_WEIGHT_X      = 104;
    private static final int LP_WEIGHT_Y      = 123;
    private static final int LP_DESC_X        = 23;
    private static final int LP_DESC_Y        = 132;
    private static final int LP_DESC_W        = 167;
    private static final int LP_DESC_H        = 96;
    private static final int LP_DESC_TEXT_X   = 28;
    private static final int LP_DESC_TEXT_Y   = 141;
    /**
     * Wrap width for the description, narrower than the LP_DESC overlay (167) so the text stays
     * inside its frame.
     */
    private static final int LP_DESC_TEXT_W   = 155;

    // ── Right page default positions ─────────────────────────────────────────
    private static final int RP_HAB_OVL_X     = -6;
    /**
     * Right-page values are relative to leftX + getRpOffset(), not to leftX, which is why the
     * overlay X above can be negative.
     */
    private static final int RP_HAB_OVL_Y     = 9;
    private static final int RP_HAB_OVL_W     = 100;
    /**
     * Used as the habitat overlay height; unlike the diet frame, there is no separate constant for
     * the habitat width.
     */
    private static final int RP_HAB_H         = 106;
    private static final int RP_HAB_ICON_X    = 93;
    private static final int RP_HAB_ICON_Y    = 19;
    private static final int RP_HAB_TEXT_X    = 2;
    private static final int RP_HAB_TEXT_Y    = 20;
    private static final int RP_HAB_TEXT_W    = 86;

    private static final int RP_DIET_OVL_X      = 61;
    private static final int RP_DIET_OVL_Y      = 116;
    private static final int RP_DIET_OVL_W      = 90;
    private static final int RP_DIET_OVL_H      = 105;
    /**
     * Negative X places the general food icon slightly left of the right-page origin.
     */
    private static final int RP_DIET_ICON_X     = -3;
    private static final int RP_DIET_ICON_Y     = 116;
    private static final int RP_DIET_FAV_ICON_X = 11;
    private static final int RP_DIET_FAV_ICON_Y = 167;
    private static final int RP_DIET_TEXT_X     = 70;
    private static final int RP_DIET_TEXT_Y     = 120;
    private static final int RP_DIET_TEXT_W     = 75;

    // ── Textures ─────────────────────────────────────────────────────────────
    private static final ResourceLocation TEX_STATS_OVERLAY =
            new ResourceLocation("bookofdragons", "textures/gui/book/overlaystats.png");
    private static final ResourceLocation TEX_MAINTEXT_OVERLAY =
            new ResourceLocation("bookofdragons", "textures/gui/book/overlaymaintext.png");
    private static final ResourceLocation TEX_HABITAT_OVERLAY =
            new ResourceLocation("bookofdragons", "textures/gui/book/overlayhabitattext.png");
    private static final ResourceLocation TEX_DIET_OVERLAY =
            new ResourceLocation("bookofdragons", "textures/gui/book/overlaydiettext.png");
    /**
     * The smudge textures replace the habitat and food icons at tier 0 and are drawn at the same
     * fixed 62x62 size as the habitat icon.
     */
    private static final ResourceLocation TEX_SMUDGE_HABITAT =
            new ResourceLocation("bookofdragons", "textures/gui/book/smudgehabitat.png");
    private static final ResourceLocation TEX_SMUDGE_FOOD =
            new ResourceLocation("bookofdragons", "textures/gui/book/smudgefood.png");

    /**
     * Row order of the stats column from top to bottom; renderStats draws one row per entry, so
     * its length sets the row count.
     */
    private static final PrimaryAttribute[] STAT_ORDER = {
            PrimaryAttribute.CON, PrimaryAttribute.ATH,
            PrimaryAttribute.AGI, PrimaryAttribute.PRW,
            PrimaryAttribute.POT, PrimaryAttribute.VIG
    };

    // Shared editor instance — all spread instances reference the same rects.
    private static final BookLayoutEditor SHARED_EDITOR = new BookLayoutEditor();

    static {
        // These registrations run once, when the class initializes. Each slot key must match the
        // string used in the ex/ey/ew/eh calls below, and each rect starts at the same defaults
        // that apply when editing is disabled. The name rect has zero size because its X is a
        // center.
        SHARED_EDITOR.add("LP_NAME",       "Name text (center-X)",   0x40FFAA00, 0xFFAA00, true,  true,  LP_NAME_CX,       LP_NAME_Y,       0, 0);
        SHARED_EDITOR.add("LP_UNDERLINE",  "Underline graphic",       0x40FF6600, 0xFF6600, false, true,  LP_UNDERLINE_X,   LP_UNDERLINE_Y,   159, 11);
        SHARED_EDITOR.add("LP_PORTRAIT",   "Portrait",                0x4000CC00, 0x00CC00, false, false, LP_PORTRAIT_X,    LP_PORTRAIT_Y,    LP_PORTRAIT_SIZE, LP_PORTRAIT_SIZE);
        SHARED_EDITOR.add("LP_STATS",          "Stats overlay",      0x400066FF, 0x0066FF, false, true,  LP_STATS_X,       LP_STATS_Y,       LP_STATS_W, LP_STATS_H);
        // This 56x74 size exists only in the editor, because renderStats receives a position and
        // never reads ew or eh for this slot.
        SHARED_EDITOR.add("LP_STATS_TEXT",     "Stats text",         0x4000AAFF, 0x00AAFF, false, true,  LP_STATS_TEXT_X,  LP_STATS_TEXT_Y,  56, 74);
        SHARED_EDITOR.add("LP_CLASS",      "Class label",             0x40FFFF00, 0xCCCC00, false, false, LP_CLASS_X,        LP_CLASS_Y,        80, 9);
        SHARED_EDITOR.add("LP_WEIGHT",     "Weight label",            0x40FFAA00, 0xCC8800, false, false, LP_WEIGHT_X,       LP_WEIGHT_Y,       80, 9);
        SHARED_EDITOR.add("LP_DESC",       "Desc overlay",            0x40FF6600, 0xFF6600, false, true,  LP_DESC_X,         LP_DESC_Y,         LP_DESC_W, LP_DESC_H);
        SHARED_EDITOR.add("LP_DESC_TEXT",  "Desc text",               0x40FFBB66, 0xFFBB66, false, true,  LP_DESC_TEXT_X,    LP_DESC_TEXT_Y,    LP_DESC_TEXT_W, 80);

        // The right-page rects use right-page-relative defaults, matching the rpX base used in
        // renderRightPage.
        SHARED_EDITOR.add("RP_HAB_OVL",      "Habitat frame",             0x40AA00FF, 0xAA00FF, true,  true,  RP_HAB_OVL_X,    RP_HAB_OVL_Y,    RP_HAB_OVL_W, RP_HAB_H);
        // The habitat icon is always drawn at a literal 62x62, so resizing this rect in the editor
        // moves the icon but never scales it.
        SHARED_EDITOR.add("RP_HAB_ICON",     "Habitat icon",              0x40FF0088, 0xFF0088, true,  false, RP_HAB_ICON_X,   RP_HAB_ICON_Y,   62, 62);
        SHARED_EDITOR.add("RP_HAB_TEXT",     "Habitat text",              0x40FF88CC, 0xFF88CC, true,  true,  RP_HAB_TEXT_X,   RP_HAB_TEXT_Y,   RP_HAB_TEXT_W, 20);
        SHARED_EDITOR.add("RP_DIET_OVL",     "Diet frame",               0x40550088, 0x8800CC, true,  true,  RP_DIET_OVL_X,   RP_DIET_OVL_Y,   RP_DIET_OVL_W, RP_DIET_OVL_H);
        // The general diet icon is drawn at its FoodIcon's own width and height, so this rect's
        // size only affects what the editor shows.
        SHARED_EDITOR.add("RP_DIET_ICON",    "Diet icon (general)",      0x40FF2200, 0xFF2200, true,  false, RP_DIET_ICON_X,  RP_DIET_ICON_Y,  62, 62);
        // The favorite icon also takes its size from its FoodIcon; the 52x50 rect only marks its
        // position in the editor.
        SHARED_EDITOR.add("RP_DIET_FAV_ICON", "Diet icon (favorite)",    0x40FF5500, 0xFF5500, true,  false, RP_DIET_FAV_ICON_X, RP_DIET_FAV_ICON_Y, 52, 50);
        SHARED_EDITOR.add("RP_DIET_TEXT",    "Diet text",                0x40FF7755, 0xFF7755, true,  true,  RP_DIET_TEXT_X,  RP_DIET_TEXT_Y,  RP_DIET_TEXT_W, 20);
    }

    /**
     * Every instance passes the same static editor, so moving an element while viewing one species
     * moves it for all species.
     */
    public DragonSpeciesSpread(DragonType type) {
        // Registration in the static block has already happened by the time any constructor runs.
        super(SHARED_EDITOR);
        this.type = type;
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics graphics, Font font, int leftX, int topY, int mouseX, int mouseY, float partialTick) {
        // Discovery data is read fresh on every frame, so a tier change appears the next time the
        // spread is drawn.
        DragonDiscoveryData discovery = getDiscoveryData();
        // A single tier value drives both pages, so the two pages always reflect the same
        // discovery state.
        int tier = getTier(discovery);

        // Left page first, then right page; the editor overlay below is drawn after both so it
        // sits on top.
        renderLeftPage(graphics, font, leftX, topY, tier);
        renderRightPage(graphics, font, leftX, topY, tier);

        // Does nothing unless BookLayoutEditor.ENABLED is set.
        renderEditorOverlay(graphics, font, leftX, topY, mouseX, mouseY);
    }

    // ── Left page ────────────────────────────────────────────────────────────

    private void renderLeftPage(GuiGraphics graphics, Font font, int leftX, int topY, int tier) {
        // Title
        BookRenderHelper.drawCenteredText(graphics, font,
                Component.m_237115_(type.getEntityType().m_20675_()),
                leftX + ex("LP_NAME", LP_NAME_CX), topY + ey("LP_NAME", LP_NAME_Y),
                0x1F1F1F);

        // Underline
        BookRenderHelper.renderUnderline(graphics,
                leftX + ex("LP_UNDERLINE", LP_UNDERLINE_X), topY + ey("LP_UNDERLINE", LP_UNDERLINE_Y));

        // Portrait — tier 0 uses the "undiscovered" silhouette
        renderPortrait(graphics,
                leftX + ex("LP_PORTRAIT", LP_PORTRAIT_X), topY + ey("LP_PORTRAIT", LP_PORTRAIT_Y), ew("LP_PORTRAIT", LP_PORTRAIT_SIZE),
                tier >= 1);

        // Stats overlay background
        BookRenderHelper.renderOverlayTexture(graphics, TEX_STATS_OVERLAY,
                leftX + ex("LP_STATS", LP_STATS_X), topY + ey("LP_STATS", LP_STATS_Y), ew("LP_STATS", LP_STATS_W), eh("LP_STATS", LP_STATS_H));

        // Stats text (grades only at tier >= 2)
        renderStats(graphics, font, leftX + ex("LP_STATS_TEXT", LP_STATS_TEXT_X), topY + ey("LP_STATS_TEXT", LP_STATS_TEXT_Y), tier);

        // Class
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(type.getSerializedName());
        // The class and weight labels come from the species stat profile and do not depend on the
        // tier. They show the enum constant names formatted into the localized label.
        graphics.m_280614_(font,
                Component.m_237110_("book.bookofdragons.label.class_value", profile.dragonClass().name()),
                leftX + ex("LP_CLASS", LP_CLASS_X), topY + ey("LP_CLASS", LP_CLASS_Y), 0x3F3F3F, false);

        // Weight class
        graphics.m_280614_(font,
                Component.m_237110_("book.bookofdragons.label.weight_value", profile.weightClass().name()),
                leftX + ex("LP_WEIGHT", LP_WEIGHT_X), topY + ey("LP_WEIGHT", LP_WEIGHT_Y), 0x3F3F3F, false);

        // Description overlay
        BookRenderHelper.renderOverlayTexture(graphics, TEX_MAINTEXT_OVERLAY,
                leftX + ex("LP_DESC", LP_DESC_X), topY + ey("LP_DESC", LP_DESC_Y), ew("LP_DESC", LP_DESC_W), eh("LP_DESC", LP_DESC_H));

        // Description text
        String descKey = tier >= 2
                ? "book.bookofdragons.species." + type.getSerializedName() + ".description.tamed"
                : "book.bookofdragons.species." + type.getSerializedName() + ".description.wild";
        // At tier 2 the ".description.tamed" key is used; at tiers 0 and 1 the ".description.wild"
        // key is used.
        BookRenderHelper.renderWrappedText(graphics, font,
                Component.m_237115_(descKey),
                leftX + ex("LP_DESC_TEXT", LP_DESC_TEXT_X), topY + ey("LP_DESC_TEXT", LP_DESC_TEXT_Y), ew("LP_DESC_TEXT", LP_DESC_TEXT_W),
                0x3F3F3F);
    }

    /**
     * Draws one line per STAT_ORDER entry at baseY + i*13. At tier 2 each line shows the grade in
     * its grade color. Below tier 2 every line reads "NAME: ???" in grey. Example: AGI is index 2,
     * so at tier 2 it is drawn at baseY+26 as "AGI: " followed by its grade.
     */
    private void renderStats(GuiGraphics graphics, Font font, int baseX, int baseY, int tier) {
        for (int i = 0; i < STAT_ORDER.length; i++) {
            PrimaryAttribute attr = STAT_ORDER[i];
            int ty = baseY + i * LP_STATS_LINE_H;
            if (tier >= 2) {
                // The grade is computed for this species and attribute, and its color comes from
                // gradeColor for that same character, so text and color always agree.
                char grade = DragonStatGrader.grade(type, attr);
                graphics.m_280056_(font,
                        attr.name() + ": " + grade,
                        baseX, ty, DragonStatGrader.gradeColor(grade), false);
            } else {
                // Only the attribute names are revealed below tier 2.
                graphics.m_280056_(font,
                        attr.name() + ": ???",
                        baseX, ty, 0x808080, false);
            }
        }
    }

    // ── Right page ───────────────────────────────────────────────────────────

    private void renderRightPage(GuiGraphics graphics, Font font, int leftX, int topY, int tier) {
        // With the default offset of 203, the habitat overlay's left edge is at leftX + 203 - 6 =
        // leftX + 197.
        int rpX = leftX + getRpOffset();

        // HABITAT — tier 0: smudge stain; tier >= 1: full overlay + icon + text
        if (tier >= 1) {
            // Tier 1 and above get the full habitat frame, the species habitat icon and the
            // habitat text.
            BookRenderHelper.renderOverlayTexture(graphics, TEX_HABITAT_OVERLAY,
                    rpX + ex("RP_HAB_OVL", RP_HAB_OVL_X), topY + ey("RP_HAB_OVL", RP_HAB_OVL_Y), ew("RP_HAB_OVL", RP_HAB_OVL_W), eh("RP_HAB_OVL", RP_HAB_H));
            // Chosen from the species alone, so the icon is the same at tiers 1 and 2; only the
            // text key changes.
            HabitatIcon habitat = HabitatIcon.forDragon(type);
            BookRenderHelper.renderOverlayTexture(graphics, habitat.getTexture(),
                    rpX + ex("RP_HAB_ICON", RP_HAB_ICON_X), topY + ey("RP_HAB_ICON", RP_HAB_ICON_Y), 62, 62);
            // The same tamed/wild key scheme as the description, which switches at tier 2.
            String habKey = tier >= 2
                    ? "book.bookofdragons.species." + type.getSerializedName() + ".habitat.tamed"
                    : "book.bookofdragons.species." + type.getSerializedName() + ".habitat.wild";
            BookRenderHelper.renderWrappedText(graphics, font,
                    Component.m_237115_(habKey),
                    rpX + ex("RP_HAB_TEXT", RP_HAB_TEXT_X), topY + ey("RP_HAB_TEXT", RP_HAB_TEXT_Y), ew("RP_HAB_TEXT", RP_HAB_TEXT_W),
                    0x3F3F3F);
        } else {
            // Smudged: stain texture at the icon position + wild-only text
            BookRenderHelper.renderOverlayTexture(graphics, TEX_SMUDGE_HABITAT,
                    rpX + ex("RP_HAB_ICON", RP_HAB_ICON_X), topY + ey("RP_HAB_ICON", RP_HAB_ICON_Y), 62, 62);
            // Even at tier 0 the wild habitat text is shown; only the icon is replaced by the
            // smudge and the frame is omitted.
            BookRenderHelper.renderWrappedText(graphics, font,
                    Component.m_237115_("book.bookofdragons.species." + type.getSerializedName() + ".habitat.wild"),
                    rpX + ex("RP_HAB_TEXT", RP_HAB_TEXT_X), topY + ey("RP_HAB_TEXT", RP_HAB_TEXT_Y), ew("RP_HAB_TEXT", RP_HAB_TEXT_W),
                    0x3F3F3F);
        }

        // DIET — tier 0: smudge stain; tier >= 1: full overlay + icons + text
        if (tier >= 1) {
            // The diet frame, the general food icon and the text appear from tier 1. The favorite
            // icon is added only at tier 2.
            BookRenderHelper.renderOverlayTexture(graphics, TEX_DIET_OVERLAY,
                    rpX + ex("RP_DIET_OVL", RP_DIET_OVL_X), topY + ey("RP_DIET_OVL", RP_DIET_OVL_Y), ew("RP_DIET_OVL", RP_DIET_OVL_W), eh("RP_DIET_OVL", RP_DIET_OVL_H));
            // The general food icon is drawn at the FoodIcon's own dimensions rather than a fixed
            // size.
            FoodIcon generalFood = FoodIcon.generalFoodForDragon(type);
            BookRenderHelper.renderOverlayTexture(graphics, generalFood.getTexture(),
                    rpX + ex("RP_DIET_ICON", RP_DIET_ICON_X), topY + ey("RP_DIET_ICON", RP_DIET_ICON_Y), generalFood.getWidth(), generalFood.getHeight());
            // The favorite food stays hidden until tier 2.
            if (tier >= 2) {
                FoodIcon favFood = FoodIcon.forDragon(type);
                // Compared by identity, so the favorite icon is skipped when it is the same object
                // as the general icon and the same picture is not drawn twice.
                if (favFood != generalFood) {
                    BookRenderHelper.renderOverlayTexture(graphics, favFood.getTexture(),
                            rpX + ex("RP_DIET_FAV_ICON", RP_DIET_FAV_ICON_X), topY + ey("RP_DIET_FAV_ICON", RP_DIET_FAV_ICON_Y),
                            favFood.getWidth(), favFood.getHeight());
                }
            }
            // The diet text also switches from the wild key to the tamed key at tier 2.
            String dietKey = tier >= 2
                    ? "book.bookofdragons.species." + type.getSerializedName() + ".diet.tamed"
                    : "book.bookofdragons.species." + type.getSerializedName() + ".diet.wild";
            // The diet text wraps to ew("RP_DIET_TEXT", 75) pixels.
            BookRenderHelper.renderWrappedText(graphics, font,
                    Component.m_237115_(dietKey),
                    rpX + ex("RP_DIET_TEXT", RP_DIET_TEXT_X), topY + ey("RP_DIET_TEXT", RP_DIET_TEXT_Y), ew("RP_DIET_TEXT", RP_DIET_TEXT_W),
                    0x3F3F3F);
        } else {
            // Smudged: stain texture at the icon position + wild-only text
            BookRenderHelper.renderOverlayTexture(graphics, TEX_SMUDGE_FOOD,
                    rpX + ex("RP_DIET_ICON", RP_DIET_ICON_X), topY + ey("RP_DIET_ICON", RP_DIET_ICON_Y), 62, 62);
            // At tier 0 the diet falls back to the smudge stain at the general icon's slot plus
            // the wild diet text, mirroring the habitat branch.
            BookRenderHelper.renderWrappedText(graphics, font,
                    Component.m_237115_("book.bookofdragons.species." + type.getSerializedName() + ".diet.wild"),
                    rpX + ex("RP_DIET_TEXT", RP_DIET_TEXT_X), topY + ey("RP_DIET_TEXT", RP_DIET_TEXT_Y), ew("RP_DIET_TEXT", RP_DIET_TEXT_W),
                    0x3F3F3F);
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private void renderPortrait(GuiGraphics graphics, int x, int y, int size, boolean discovered) {
        // Underscores are stripped from the serialized name for the file name, so a name "foo_bar"
        // gives "foobar".
        String id = type.getSerializedName().replace("_", "");
        // With discovered false, the texture becomes "dragon_portrait_foobar_undiscovered.png"
        // instead of "dragon_portrait_foobar.png".
        String suffix = discovered ? "" : "_undiscovered";
        ResourceLocation tex = new ResourceLocation("bookofdragons",
                "textures/gui/book/dragon_portrait_" + id + suffix + ".png");
        // The texture is treated as a 128x128 image and scaled to the square size, 75 by default.
        BookRenderHelper.renderScaledTexture(graphics, tex, x, y, size, size, 128, 128);
    }

    /**
     * Returns a freshly constructed DragonDiscoveryData when f_91074_ is null or lacks the
     * discovery capability, so rendering never stops for lack of data.
     */
    private DragonDiscoveryData getDiscoveryData() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return new DragonDiscoveryData();
        return mc.f_91074_.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                .orElse(new DragonDiscoveryData());
    }

    /**
     * Tamed or bonded is checked first, so a species that was both encountered and tamed yields 2.
     * Encountered or killed yields 1, and anything else yields 0.
     */
    private int getTier(DragonDiscoveryData discovery) {
        if (discovery.hasTamed(type) || discovery.isBonded(type)) return 2;
        if (discovery.hasEncountered(type) || discovery.hasKilled(type)) return 1;
        return 0;
    }

}
