package net.lannefen.bookofdragons.client.gui.book;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.lannefen.bookofdragons.discovery.PortraitVariant;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Utility helper for rendering book GUI text, stat bars, and other component elements.
 * Provides standardized rendering methods to ensure consistent styling across all book sections.
 */
public class BookRenderHelper {
    
    // ==================== TEXTURE LOCATIONS ====================
    
    /**
     * Dragon icon atlas for index display (128x128 atlas, 32x32 icons, 4 per row)
     */
    private static final ResourceLocation ICONS_TEXTURE = new ResourceLocation(
        "bookofdragons", 
        "textures/gui/dragon_icons.png"
    );
    
    /**
     * Index button texture atlas (48x16 - Normal, Hover, Disabled states)
     */
    private static final ResourceLocation INDEX_BUTTON_TEXTURE = new ResourceLocation(
        "bookofdragons", 
        "textures/gui/book_index_button.png"
    );
    
    /**
     * Page marker texture atlas (4 markers, 24x16 each, hover states)
     */
    private static final ResourceLocation PAGE_MARKER_TEXTURE = new ResourceLocation(
        "bookofdragons", 
        "textures/gui/book_page_markers.png"
    );
    
    /**
     * Arrow button texture atlas (64x16 - left, left-hover, right, right-hover)
     */
    private static final ResourceLocation ARROW_BUTTON_TEXTURE = new ResourceLocation(
        "bookofdragons", 
        "textures/gui/book_arrow_buttons.png"
    );
    
    /**
     * Section icon atlas (144x96 - 3 sections × 2 page sides)
     */
    private static final ResourceLocation SECTION_ICONS_TEXTURE = new ResourceLocation(
        "bookofdragons",
        "textures/gui/dragon_section_icons.png"
    );
    
    /**
     * Page icon sprite sheet (384x96 - 8 columns × 2 rows, 48x48 each)
     */
    private static final ResourceLocation PAGE_ICONS_TEXTURE = new ResourceLocation(
        "bookofdragons",
        "textures/gui/book_page_icons.png"
    );
    
    /**
     * Dragon Registry icon (64x64 single image)
     */
    private static final ResourceLocation REGISTRY_ICON_64_TEXTURE = new ResourceLocation(
        "bookofdragons",
        "textures/gui/dragon_registry_icon_64.png"
    );
    
    // ==================== SIZE CONSTANTS ====================
    
    private static final int INDEX_BUTTON_SIZE = 16;
    /**
     * With 16-pixel frames this 48-wide strip holds three states: normal, hover and disabled.
     */
    private static final int INDEX_BUTTON_ATLAS_WIDTH = 48;
    private static final int INDEX_BUTTON_ATLAS_HEIGHT = 16;
    
    private static final int PAGE_MARKER_WIDTH = 24;
    private static final int PAGE_MARKER_HEIGHT = 16;
    /**
     * 96 wide holds four 24-wide markers, and 32 tall holds two 16-tall rows.
     */
    private static final int PAGE_MARKER_ATLAS_WIDTH = 96;
    private static final int PAGE_MARKER_ATLAS_HEIGHT = 32;
    
    private static final int ARROW_BUTTON_SIZE = 16;
    private static final int ARROW_BUTTON_ATLAS_WIDTH = 64;
    private static final int ARROW_BUTTON_ATLAS_HEIGHT = 16;
    
    private static final int SECTION_ICON_SIZE = 48;
    private static final int SECTION_ICON_ATLAS_WIDTH = 144;
    private static final int SECTION_ICON_ATLAS_HEIGHT = 96;
    
    /**
     * Book page icon dimensions - used in sprite sheet
     */
    private static final int PAGE_ICON_SIZE = 48;
    /**
     * 384 by 96 with 48-pixel icons gives the eight per row below and two rows.
     */
    private static final int PAGE_ICON_ATLAS_WIDTH = 384;
    private static final int PAGE_ICON_ATLAS_HEIGHT = 96;
    private static final int PAGE_ICON_PER_ROW = 8;
    
    /**
     * Registry icon dimensions - single icon shown on Registry page
     */
    private static final int REGISTRY_ICON_64_SIZE = 64;
    
    // ==================== COLOR CONSTANTS ====================
    
    /**
     * Standard text colors (dark for light backgrounds)
     */
    public static final int COLOR_TEXT_DARK = 0x3F3F3F;
    public static final int COLOR_TEXT_LIGHT = 0x606060;
    public static final int COLOR_TITLE = 0x1F1F1F;
    
    /**
     * Stat bar colors
     */
    public static final int COLOR_HEALTH_BAR = 0xE74C3C;      // Red
    public static final int COLOR_HUNGER_BAR = 0xF39C12;      // Orange
    public static final int COLOR_AFFECTION_BAR = 0xE91E63;   // Pink
    public static final int COLOR_BAR_BACKGROUND = 0x404040;  // Dark gray
    
    // ==================== TEXT RENDERING ====================
    
    /**
     * Render multi-line text with automatic wrapping.
     * 
     * @param graphics GuiGraphics context
     * @param font Minecraft font renderer
     * @param text Text to render
     * @param x X position
     * @param y Y position (starting point)
     * @param maxWidth Maximum width before wrapping
     * @param color Text color
     */
    public static void renderWrappedText(GuiGraphics graphics, Font font, Component text, int x, int y, int maxWidth, int color) {
        // Lines come back already split to maxWidth, so a short text gives one entry and an empty
        // text may give none, drawing nothing.
        List<FormattedCharSequence> lines = font.m_92923_(text, maxWidth);
        for (int i = 0; i < lines.size(); i++) {
            // Each line sits 10 pixels below the one before; this step must match the height
            // returned by renderWrappedTextAndGetHeight so stacked blocks line up.
            graphics.m_280649_(font, lines.get(i), x, y + (i * 10), color, false);
        }
    }
    
    /**
     * Render wrapped text and return the total height used.
     * 
     * @param graphics GuiGraphics context
     * @param font Minecraft font renderer
     * @param text Text to render
     * @param x X position
     * @param y Y position (starting point)
     * @param maxWidth Maximum width before wrapping
     * @param color Text color
     * @return Total height in pixels
     */
    public static int renderWrappedTextAndGetHeight(GuiGraphics graphics, Font font, Component text, int x, int y, int maxWidth, int color) {
        List<FormattedCharSequence> lines = font.m_92923_(text, maxWidth);
        for (int i = 0; i < lines.size(); i++) {
            graphics.m_280649_(font, lines.get(i), x, y + (i * 10), color, false);
        }
        // The height is lines times 10, so 3 wrapped lines report 30 pixels, and a text that wraps
        // to no lines reports 0.
        return lines.size() * 10;
    }
    
    // ==================== STAT BARS ====================
    
    /**
     * Render a health/hunger/affection stat bar filled in proportion to the value.
     * 
     * @param graphics GuiGraphics context
     * @param x X position
     * @param y Y position
     * @param width Bar width
     * @param height Bar height
     * @param current Current value
     * @param max Maximum value
     * @param color Bar color
     */
    public static void renderStatBar(GuiGraphics graphics, int x, int y, int width, int height, float current, float max, int color) {
        // Draw border
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF000000);
        
        // Draw background
        graphics.m_280509_(x, y, x + width, y + height, 0xFF3C3C3C);
        
        // Calculate fill width
        if (max > 0) {
            // The fraction is cast down to whole pixels, so current 30 of max 40 on a 100-wide bar
            // fills 75 pixels. There is no clamp, so current above max draws past the bar's right
            // edge.
            int fillWidth = (int) ((current / max) * width);
            // A zero or negative current skips the fill, leaving only the background showing.
            if (fillWidth > 0) {
                // Draw filled portion fully opaque
                graphics.m_280509_(x, y, x + fillWidth, y + height, 0xFF000000 | (color & 0x00FFFFFF));
            }
        }
        
        // Draw border highlight
        graphics.m_280509_(x, y, x + width, y + 1, 0x80FFFFFF);  // Top
        graphics.m_280509_(x, y, x + 1, y + height, 0x80FFFFFF); // Left
        graphics.m_280509_(x, y + height - 1, x + width, y + height, 0x80000000); // Bottom
        graphics.m_280509_(x + width - 1, y, x + width, y + height, 0x80000000); // Right
    }
    
    // ==================== ICONS ====================
    
    /**
     * Render a dragon icon from the icons atlas.
     * Icons are 32x32 pixels, 4 per row in a 128x128 atlas, selected by dragon type.
     * 
     * @param graphics GuiGraphics context
     * @param type Dragon type to render
     * @param x X position
     * @param y Y position
     * @param iconIndex Unused; the icon is chosen from the dragon type
     */
    public static void renderDragonIcon(GuiGraphics graphics, DragonType type, int x, int y, int iconIndex) {
        // Render 32x32 icon with UV mapping derived from the type's ordinal
        int iconSize = 32;
        int iconsPerRow = 4;  // 4 icons horizontally
        // Icons are picked by the type's ordinal, so reordering DragonType constants changes which
        // icon each type shows. For example, ordinal 5 gives column 1, row 1, which is u 32 and v
        // 32.
        int iconU = (type.ordinal() % iconsPerRow) * iconSize;
        int iconV = (type.ordinal() / iconsPerRow) * iconSize;
        
        RenderSystem.setShaderTexture(0, ICONS_TEXTURE);
        // The sheet size is passed as 128 by 128 (32 times 4), so the atlas image must keep that
        // size for the UVs to land on whole icons.
        graphics.m_280163_(ICONS_TEXTURE, x, y, iconU, iconV, iconSize, iconSize, iconSize * iconsPerRow, iconSize * iconsPerRow);
    }
    
    /**
     * Render a section icon from the 3x2 sprite sheet (48x48 per icon).
     * Layout: Row 0 = left pages, Row 1 = right pages
     * 
     * @param graphics GuiGraphics context
     * @param sectionIndex Section index (column in the sheet)
     * @param x X position
     * @param y Y position
     * @param isRightPage True for right page (bottom row), false for left page (top row)
     */
    public static void renderSectionIcon(GuiGraphics graphics, int sectionIndex, int x, int y, boolean isRightPage) {
        // Each section is one 48-pixel column, so section 2 starts at u 96. The 144-wide sheet
        // holds exactly three columns (0 to 2).
        int iconU = sectionIndex * SECTION_ICON_SIZE;
        // The right page uses the second row, which starts at v 48 in the 96-tall sheet.
        int iconV = isRightPage ? SECTION_ICON_SIZE : 0;
        
        RenderSystem.setShaderTexture(0, SECTION_ICONS_TEXTURE);
        graphics.m_280163_(SECTION_ICONS_TEXTURE, x, y,
            iconU, iconV, SECTION_ICON_SIZE, SECTION_ICON_SIZE,
            SECTION_ICON_ATLAS_WIDTH, SECTION_ICON_ATLAS_HEIGHT);
    }
    
    /**
     * Render a page icon from the book_page_icons.png sprite sheet.
     * 
     * @param graphics GuiGraphics context
     * @param iconIndex Icon index in the 8-column sheet
     * @param x X position
     * @param y Y position
     */
    public static void renderPageIcon(GuiGraphics graphics, int iconIndex, int x, int y) {
        // The sheet is eight icons per row, so index 10 gives column 2, row 1, which is u 96 and v
        // 48. The 96-tall sheet holds two rows, so indexes 0 to 15 are covered.
        int iconU = (iconIndex % PAGE_ICON_PER_ROW) * PAGE_ICON_SIZE;
        int iconV = (iconIndex / PAGE_ICON_PER_ROW) * PAGE_ICON_SIZE;
        
        RenderSystem.setShaderTexture(0, PAGE_ICONS_TEXTURE);
        graphics.m_280163_(PAGE_ICONS_TEXTURE, x, y,
            iconU, iconV, PAGE_ICON_SIZE, PAGE_ICON_SIZE,
            PAGE_ICON_ATLAS_WIDTH, PAGE_ICON_ATLAS_HEIGHT);
    }
    
    /**
     * Render the Dragon Registry icon (64x64 single image).
     * 
     * @param graphics GuiGraphics context
     * @param x X position
     * @param y Y position
     */
    public static void renderRegistryIcon64(GuiGraphics graphics, int x, int y) {
        RenderSystem.setShaderTexture(0, REGISTRY_ICON_64_TEXTURE);
        graphics.m_280163_(REGISTRY_ICON_64_TEXTURE, x, y,
            0, 0, REGISTRY_ICON_64_SIZE, REGISTRY_ICON_64_SIZE,
            REGISTRY_ICON_64_SIZE, REGISTRY_ICON_64_SIZE);
    }
    
    /**
     * Render a large dragon portrait (128x128) for the dragon's page.
     * Uses different textures based on the portrait variant.
     * 
     * @param graphics GuiGraphics context
     * @param type Dragon type
     * @param x X position (top-left)
     * @param y Y position (top-left)
     * @param variant Portrait variant (undiscovered or tamed)
     */
    public static void renderDragonPortrait(GuiGraphics graphics, DragonType type, int x, int y, PortraitVariant variant) {
        ResourceLocation portraitTexture = getDragonPortraitTexture(type, variant);
        
        RenderSystem.setShaderTexture(0, portraitTexture);
        
        // Draw at full 128x128 size, no scaling
        graphics.m_280163_(
            portraitTexture,
            x, y,
            0, 0,
            128, 128,
            128, 128
        );
    }
    
    /**
     * Get the correct portrait texture ResourceLocation for a dragon type and variant.
     */
    private static ResourceLocation getDragonPortraitTexture(DragonType type, PortraitVariant variant) {
        // Every DragonType constant needs a case here. A new type without one stops this switch
        // from compiling. The file names must match the PNGs on disk exactly, spelling included.
        String baseName = switch (type) {
            case NIGHTFURY -> "dragon_portrait_nightfury";
            case DEADLY_NADDER -> "dragon_portrait_deadlynadder";
            case MONSTROUS_NIGHTMARE -> "dragon_portrait_monstrousnightmare";
            case GRONCKLE -> "dragon_portrait_gronckle";
            case HIDEOUS_ZIPPLEBACK -> "dragon_portrait_hiddeouszippleback";
            case SKRILL -> "dragon_portrait_skrill";
            case WHISPERING_DEATH -> "dragon_portrait_whisperingdeath";
        };
        
        // A TAMED portrait uses the base file name, while UNDISCOVERED adds "_undiscovered" to it.
        String variantSuffix = switch (variant) {
            case UNDISCOVERED -> "_undiscovered";
            case TAMED -> "";  // No suffix for main portrait
        };
        
        return new ResourceLocation(
            "bookofdragons",
            "textures/gui/" + baseName + variantSuffix + ".png"
        );
    }
    
    // ==================== BUTTONS ====================
    
    /**
     * Render a standard button with hover effect.
     * 
     * @param graphics GuiGraphics context
     * @param font Minecraft font renderer
     * @param x X position
     * @param y Y position
     * @param width Button width
     * @param height Button height
     * @param text Button text
     * @param hovered Whether mouse is hovering over button
     */
    public static void renderButton(GuiGraphics graphics, Font font, int x, int y, int width, int height, Component text, boolean hovered) {
        // Button background, lighter on hover
        int bgColor = hovered ? 0xFFD0C0A0 : 0xFFC0B090;
        graphics.m_280509_(x, y, x + width, y + height, bgColor);
        
        // Button border
        int borderColor = hovered ? 0xFF000000 : 0xFF505050;
        graphics.m_280509_(x, y, x + width, y + 1, borderColor);  // Top
        graphics.m_280509_(x, y + height - 1, x + width, y + height, borderColor);  // Bottom
        graphics.m_280509_(x, y, x + 1, y + height, borderColor);  // Left
        graphics.m_280509_(x + width - 1, y, x + width, y + height, borderColor);  // Right
        
        // Button text centered - use dark color for readability
        int textX = x + (width - font.m_92852_(text)) / 2;
        // The 8 here is the assumed glyph height used for vertical centering. A 20-tall button
        // puts the text 6 pixels below its top.
        int textY = y + (height - 8) / 2;
        graphics.m_280614_(font, text, textX, textY, COLOR_TEXT_DARK, false);
    }
    
    /**
     * Render a texture-based button (like arrow buttons or index button).
     * 
     * @param graphics GuiGraphics context
     * @param texture Button texture atlas
     * @param x X position
     * @param y Y position
     * @param size Button size (typically 16x16)
     * @param hovered Whether mouse is hovering over button
     */
    public static void renderTexturedButton(GuiGraphics graphics, ResourceLocation texture, int x, int y, int size, boolean hovered) {
        RenderSystem.setShaderTexture(0, texture);
        
        // For single-state buttons, just render the texture directly
        graphics.m_280163_(texture, x, y, 0, 0, size, size, size, size);
        
        // Optional hover highlight
        if (hovered) {
            graphics.m_280509_(x, y, x + size, y + size, 0x40FFFFFF);
        }
    }
    
    /**
     * Render the book index button with normal, hover, and disabled states.
     * 
     * @param graphics GuiGraphics context
     * @param x X position
     * @param y Y position
     * @param hovered Whether mouse is hovering over button
     * @param disabled Whether button is disabled (e.g., on index page)
     */
    public static void renderIndexButton(GuiGraphics graphics, int x, int y, boolean hovered, boolean disabled) {
        RenderSystem.setShaderTexture(0, INDEX_BUTTON_TEXTURE);
        
        // Disabled wins over hovered, so a disabled button never shows the hover frame. The states
        // 0, 1 and 2 map to u 0, 16 and 32 in the 48-wide strip.
        int stateIndex = disabled ? 2 : (hovered ? 1 : 0);
        int u = stateIndex * INDEX_BUTTON_SIZE;
        int v = 0;
        
        // Render the appropriate state from the atlas
        graphics.m_280163_(INDEX_BUTTON_TEXTURE, x, y, 
            u, v, INDEX_BUTTON_SIZE, INDEX_BUTTON_SIZE,
            INDEX_BUTTON_ATLAS_WIDTH, INDEX_BUTTON_ATLAS_HEIGHT);
    }
    
    /**
     * Render a page marker button with normal and hover states.
     * 
     * @param graphics GuiGraphics context
     * @param x X position
     * @param y Y position
     * @param markerIndex Marker index (0-3) for different variants
     * @param hovered Whether mouse is hovering over button
     * @param active Whether this page marker is the active (currently selected) page
     */
    public static void renderPageMarker(GuiGraphics graphics, int x, int y, int markerIndex, boolean hovered, boolean active) {
        RenderSystem.setShaderTexture(0, PAGE_MARKER_TEXTURE);
        
        // Atlas is 96x32: 4 markers wide (96px), 2 states tall (normal y=0, active/hover y=16)
        // Use hover OR active state to apply the hover texture
        int u = markerIndex * PAGE_MARKER_WIDTH;
        // The active marker reuses the hover row, so a marker cannot look different when hovered
        // while already active.
        int v = (hovered || active) ? PAGE_MARKER_HEIGHT : 0;  // Use hover state if hovered OR active
        
        graphics.m_280163_(PAGE_MARKER_TEXTURE, x, y, 
            u, v, PAGE_MARKER_WIDTH, PAGE_MARKER_HEIGHT,
            PAGE_MARKER_ATLAS_WIDTH, PAGE_MARKER_ATLAS_HEIGHT);
    }
    
    /**
     * Render a page marker button rotated 180° about its center.
     * Used for right-side markers to mirror the left-side markers.
     * 
     * @param graphics GuiGraphics context
     * @param x X position
     * @param y Y position
     * @param markerIndex Marker index (0-3) for different variants
     * @param hovered Whether mouse is hovering over button
     * @param active Whether this page marker is the active (currently selected) page
     */
    public static void renderPageMarkerFlipped(GuiGraphics graphics, int x, int y, int markerIndex, boolean hovered, boolean active) {
        RenderSystem.setShaderTexture(0, PAGE_MARKER_TEXTURE);
        
        // Atlas is 96x32: 4 markers wide (96px), 2 states tall (normal y=0, active/hover y=16)
        // Use hover OR active state to apply the hover texture
        int u = markerIndex * PAGE_MARKER_WIDTH;
        int v = (hovered || active) ? PAGE_MARKER_HEIGHT : 0;  // Use hover state if hovered OR active
        
        // Save the current transformation matrix
        graphics.m_280168_().m_85836_();
        
        // Translate to center of the marker, rotate 180° around the Z axis, then translate back
        graphics.m_280168_().m_252880_(x + PAGE_MARKER_WIDTH / 2.0f, y + PAGE_MARKER_HEIGHT / 2.0f, 0);
        // Rotating 180 degrees about the marker's center keeps its on-screen box at x and y while
        // flipping it both ways. Because of that, hit tests can use the same rectangle as the
        // unflipped marker.
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(180));  // Rotate 180° around Z axis
        // This undoes the center offset so the draw at 0,0 below covers the marker's own box. If
        // the translation order is changed, the marker lands off by half its size.
        graphics.m_280168_().m_252880_(-PAGE_MARKER_WIDTH / 2.0f, -PAGE_MARKER_HEIGHT / 2.0f, 0);
        
        // Render the marker at origin (already translated)
        graphics.m_280163_(PAGE_MARKER_TEXTURE, 0, 0, 
            u, v, PAGE_MARKER_WIDTH, PAGE_MARKER_HEIGHT,
            PAGE_MARKER_ATLAS_WIDTH, PAGE_MARKER_ATLAS_HEIGHT);
        
        // Restore the transformation matrix
        graphics.m_280168_().m_85849_();
    }
    
    // ==================== LAYOUT ====================
    
    /**
     * Render a vertical divider between text columns.
     * 
     * @param graphics GuiGraphics context
     * @param x X position
     * @param y Y position (top)
     * @param height Divider height
     */
    public static void renderPageDivider(GuiGraphics graphics, int x, int y, int height) {
        graphics.m_280509_(x, y, x + 1, y + height, 0xFF808080);
    }
    
    /**
     * Render a vertical scroll bar with a thumb positioned by scrollPercent.
     * This only draws the bar; it does not handle scrolling.
     */
    public static void renderScrollbar(GuiGraphics graphics, int x, int y, int height, float scrollPercent) {
        // Background
        graphics.m_280509_(x, y, x + 6, y + height, 0xFF404040);
        
        // Thumb
        int thumbHeight = Math.max(20, height / 5);
        // scrollPercent is expected to be in 0 to 1 and is not clamped. At 0.5 on a 200 bar with a
        // 40 thumb, the thumb starts 80 pixels down.
        int thumbY = y + (int) ((height - thumbHeight) * scrollPercent);
        graphics.m_280509_(x + 1, thumbY, x + 5, thumbY + thumbHeight, 0xFF808080);
    }
    
    /**
     * Split a text string into lines by words, measuring each line with the font.
     * A single word wider than maxWidth is placed on its own line.
     * 
     * @param font Minecraft font renderer
     * @param text Text to wrap
     * @param maxWidth Maximum width in pixels
     * @return List of wrapped line strings
     */
    public static List<String> wrapText(Font font, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Splitting on single spaces means runs of spaces produce empty words, and an empty text
        // yields one empty word. In that case nothing is added and the list comes back empty.
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();
        
        for (String word : words) {
            String testLine = currentLine.isEmpty() ? word : currentLine + " " + word;
            
            // Each candidate line is measured in full, so the width check counts the joining
            // space.
            if (font.m_92895_(testLine) <= maxWidth) {
                if (!currentLine.isEmpty()) {
                    currentLine.append(" ");
                }
                currentLine.append(word);
            } else {
                if (!currentLine.isEmpty()) {
                    lines.add(currentLine.toString());
                    // The word that overflowed starts the next line. If that word alone is wider
                    // than maxWidth, it still stays on the line and can be joined by later words
                    // only when they fit.
                    currentLine = new StringBuilder(word);
                } else {
                    // Only reached when the line is empty, so a lone overlong word is emitted as
                    // is rather than being broken up.
                    lines.add(word);
                }
            }
        }
        
        // The last, partly filled line is flushed here; without this the final words would be
        // lost.
        if (!currentLine.isEmpty()) {
            lines.add(currentLine.toString());
        }
        return lines;
    }
    
    /**
     * Render arrow buttons for page navigation.
     * 
     * @param graphics GuiGraphics context
     * @param x X position
     * @param y Y position
     * @param pointingRight True for right arrow, false for left arrow
     * @param hovered Whether mouse is hovering over button
     */
    public static void renderArrowButton(GuiGraphics graphics, int x, int y, boolean pointingRight, boolean hovered) {
        RenderSystem.setShaderTexture(0, ARROW_BUTTON_TEXTURE);
        
        // Atlas layout: 64x16 with 4 states
        // Row 0: left (0-15), left-hover (16-31), right (32-47), right-hover (48-63)
        int u;
        if (pointingRight) {
            // The strip is left, left-hover, right, right-hover at u 0, 16, 32 and 48, so a
            // hovered right arrow reads from u 48.
            u = hovered ? (ARROW_BUTTON_SIZE * 3) : (ARROW_BUTTON_SIZE * 2);
        } else {
            u = hovered ? (ARROW_BUTTON_SIZE * 1) : 0;
        }
        int v = 0;
        
        graphics.m_280163_(ARROW_BUTTON_TEXTURE, x, y,
            u, v, ARROW_BUTTON_SIZE, ARROW_BUTTON_SIZE,
            ARROW_BUTTON_ATLAS_WIDTH, ARROW_BUTTON_ATLAS_HEIGHT);
    }
    
    // ==================== UTILITY ====================
    
    /**
     * Draw centered text at a specific point.
     * 
     * @param graphics GuiGraphics context
     * @param font Minecraft font renderer
     * @param text Text to render
     * @param centerX Center X position
     * @param y Y position
     * @param color Text color
     */
    public static void drawCenteredText(GuiGraphics graphics, Font font, Component text, int centerX, int y, int color) {
        int textWidth = font.m_92852_(text);
        // Integer halving moves odd-width text half a pixel left of the true center.
        graphics.m_280614_(font, text, centerX - textWidth / 2, y, color, false);
    }
    
    /**
     * Check if the mouse is within bounds of a rectangle.
     * 
     * @param mouseX Mouse X position
     * @param mouseY Mouse Y position
     * @param x Rectangle X position
     * @param y Rectangle Y position
     * @param width Rectangle width
     * @param height Rectangle height
     * @return True if mouse is within bounds
     */
    public static boolean isMouseOver(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The left and top edges are inside and the right and bottom edges are outside, so
        // touching rectangles never both claim the same pixel.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
    
    /**
     * Render text across two pages, automatically distributing lines.
     * 
     * @param graphics GuiGraphics context
     * @param font Minecraft font renderer
     * @param text Text to render
     * @param leftX Left page X position
     * @param rightX Right page X position
     * @param topY Y position for both pages
     * @param pageWidth Width of each page
     * @param maxHeight Maximum height per page
     * @param color Text color
     */
    public static void renderTwoPageText(GuiGraphics graphics, Font font, Component text, int leftX, int rightX, int topY, int pageWidth, int maxHeight, int color) {
        List<FormattedCharSequence> allLines = font.m_92923_(text, pageWidth);
        // Lines per page are rounded down, so a maxHeight of 95 fits 9 lines. A maxHeight under 10
        // gives zero lines per page and nothing is drawn.
        int linesPerPage = maxHeight / 10; // 10 pixels per line
        
        // Left page
        int leftPageLines = Math.min(allLines.size(), linesPerPage);
        for (int i = 0; i < leftPageLines; i++) {
            graphics.m_280649_(font, allLines.get(i), leftX, topY + (i * 10), color, false);
        }
        
        // Right page (if there's overflow text)
        if (allLines.size() > linesPerPage) {
            // The right page takes at most one page's worth of lines, so anything past twice
            // linesPerPage is silently not drawn.
            int rightPageLines = Math.min(allLines.size() - linesPerPage, linesPerPage);
            for (int i = 0; i < rightPageLines; i++) {
                // Right-page lines restart at topY, indexed after the last left-page line.
                graphics.m_280649_(font, allLines.get(linesPerPage + i), rightX, topY + (i * 10), color, false);
            }
        }
    }
    
    // ==================== TEXT EFFECTS ====================
    
    /**
     * Render obfuscated text - used for locked text.
     * Characters change every frame using the \u00a7k format code.
     * 
     * @param graphics GuiGraphics context
     * @param font Minecraft font renderer
     * @param text Text to render (will be obfuscated)
     * @param x X position
     * @param y Y position
     * @param maxWidth Maximum width before wrapping
     * @return Height of rendered text
     */
    public static int renderObfuscatedText(GuiGraphics graphics, Font font, String text, int x, int y, int maxWidth) {
        // Add \u00a7k prefix for obfuscation effect (changes every frame)
        // \u00a7o is added for italic effect
        String obfuscatedText = "\u00a7k\u00a7o" + text + "\u00a7r";
        // The formatting codes are inside the literal text, and the closing reset keeps the
        // effects from carrying past this text.
        Component component = Component.m_237113_(obfuscatedText);
        // The returned height follows the 10-pixel line spacing of renderWrappedTextAndGetHeight.
        return renderWrappedTextAndGetHeight(graphics, font, component, x, y, maxWidth, 0x404040);
    }
    
    /**
     * Render a [LOCKED] placeholder for grayed-out sections.
     * 
     * @param graphics GuiGraphics context
     * @param font Minecraft font renderer
     * @param x X position
     * @param y Y position
     * @param width Text wrap width  
     * @param hintText Optional hint text to display
     * @return Height of rendered placeholder
     */
    public static int renderLockedPlaceholder(GuiGraphics graphics, Font font, int x, int y, int width, String hintText) {
        int currentY = y;
        
        // Render [LOCKED] header in gray/dark color
        String lockSymbol = "[LOCKED]";
        graphics.m_280056_(font, lockSymbol, x, currentY, 0x404040, false);  // Dark gray
        // The header takes a fixed 12 pixels, 2 more than a wrapped text line, which leaves a
        // small gap before the hint.
        currentY += 12;
        
        // Render hint text if provided (italic, slightly lighter gray)
        if (hintText != null && !hintText.isEmpty()) {
            Component hint = Component.m_237113_("\u00a7o" + hintText + "\u00a7r");  // Italic
            currentY += renderWrappedTextAndGetHeight(graphics, font, hint, x, currentY, width, COLOR_TEXT_LIGHT);
        }
        
        // The height is measured from the starting y, so a placeholder with a two-line hint
        // reports 12 plus 20, which is 32.
        return currentY - y;
    }

    // ==================== BOOK UI ASSETS ====================

    /** Book background — 384×256. */
    private static final ResourceLocation BOOK_BG_TEXTURE = new ResourceLocation("bookofdragons", "textures/gui/book/book.png");

    /** Smudge/burn overlay (384×256). */
    private static final ResourceLocation SMUDGES_TEXTURE = new ResourceLocation("bookofdragons", "textures/gui/book/smudges.png");

    /** Header underline — 159×11 px. */
    private static final ResourceLocation UNDERLINE_TEXTURE = new ResourceLocation("bookofdragons", "textures/gui/book/underline.png");
    public static final int UNDERLINE_W = 159, UNDERLINE_H = 11;

    /** Index button arrow — 20×20 px. */
    private static final ResourceLocation INDEX_ARROW_TEXTURE = new ResourceLocation("bookofdragons", "textures/gui/book/indexarrow.png");
    public static final int INDEX_ARROW_SIZE = 20;

    /** Page markers (3 variants) — 46×28 px. */
    private static final ResourceLocation[] PAGE_MARKER_NEW_TEXTURES = {
        new ResourceLocation("bookofdragons", "textures/gui/book/pagemarker1.png"),
        new ResourceLocation("bookofdragons", "textures/gui/book/pagemarker2.png"),
        new ResourceLocation("bookofdragons", "textures/gui/book/pagemarker3.png"),
    };
    public static final int NEW_MARKER_W = 46, NEW_MARKER_H = 28;

    /** Page turn arrows — small and large variants, both drawn at 29×28. */
    private static final ResourceLocation PAGETURN_SMALL_LEFT  = new ResourceLocation("bookofdragons", "textures/gui/book/pageturnsmallleft.png");
    private static final ResourceLocation PAGETURN_SMALL_RIGHT = new ResourceLocation("bookofdragons", "textures/gui/book/pageturnsmallright.png");
    private static final ResourceLocation PAGETURN_LARGE_LEFT  = new ResourceLocation("bookofdragons", "textures/gui/book/pageturnlargeleft.png");
    private static final ResourceLocation PAGETURN_LARGE_RIGHT = new ResourceLocation("bookofdragons", "textures/gui/book/pageturnlargeright.png");
    public static final int PAGETURN_LARGE_W = 29, PAGETURN_LARGE_H = 28;
    /**
     * This equals PAGETURN_LARGE_W and is 1 wider than PAGETURN_LARGE_H, so it is not a true
     * square size for the arrow.
     */
    public static final int PAGETURN_LARGE_SIZE = 29;

    /**
     * Render the complete book background (384×256).
     */
    public static void renderBookBackground(GuiGraphics graphics, int leftX, int topY) {
        // The region and the sheet are both 384 by 256, so the whole image is drawn at one-to-one
        // with no scaling.
        graphics.m_280163_(BOOK_BG_TEXTURE, leftX, topY, 0f, 0f, 384, 256, 384, 256);
    }

    /**
     * Render the smudge overlay (384×256).
     */
    public static void renderSmudges(GuiGraphics graphics, int leftX, int topY) {
        graphics.m_280163_(SMUDGES_TEXTURE, leftX, topY, 0f, 0f, 384, 256, 384, 256);
    }

    /**
     * Generic overlay renderer for any arbitrary texture at exact size.
     */
    public static void renderOverlayTexture(GuiGraphics graphics, ResourceLocation texture, int x, int y, int w, int h) {
        // The sheet size is taken to be w by h, so the texture must be that exact size or it will
        // be stretched or cropped.
        graphics.m_280163_(texture, x, y, 0f, 0f, w, h, w, h);
    }

    /**
     * Render the header underline bar (159×11).
     */
    public static void renderUnderline(GuiGraphics graphics, int x, int y) {
        graphics.m_280163_(UNDERLINE_TEXTURE, x, y, 0f, 0f, UNDERLINE_W, UNDERLINE_H, UNDERLINE_W, UNDERLINE_H);
    }

    /**
     * Render the index arrow (20×20).
     */
    public static void renderIndexArrow(GuiGraphics graphics, int x, int y) {
        graphics.m_280163_(INDEX_ARROW_TEXTURE, x, y, 0f, 0f, INDEX_ARROW_SIZE, INDEX_ARROW_SIZE, INDEX_ARROW_SIZE, INDEX_ARROW_SIZE);
    }

    /**
     * Render a page marker (46×28, 3 variants) at (x, y).
     * markerIndex is clamped to 0..2 to pick the tab variant.
     * @param hovered true for hover effect
     */
    public static void renderNewPageMarker(GuiGraphics graphics, int x, int y, int markerIndex, boolean hovered) {
        // The index is clamped rather than checked, so -1 shows the first variant and 7 shows the
        // last; any int is accepted.
        int idx = Math.max(0, Math.min(markerIndex, PAGE_MARKER_NEW_TEXTURES.length - 1));
        ResourceLocation tex = PAGE_MARKER_NEW_TEXTURES[idx];
        graphics.m_280163_(tex, x, y, 0f, 0f, NEW_MARKER_W, NEW_MARKER_H, NEW_MARKER_W, NEW_MARKER_H);
        if (hovered) {
            // The low-alpha white fill over the marker is the only hover cue; the texture itself
            // does not change.
            graphics.m_280509_(x, y, x + NEW_MARKER_W, y + NEW_MARKER_H, 0x30FFFFFF);
        }
    }

    /**
     * Render a page turn arrow. Uses the large texture when hovered,
     * the small texture otherwise; both are drawn at 29×28.
     * @param isLeft true for left arrow, false for right arrow
     * @param hovered true when mouse is hovering (switches to large variant)
     */
    public static void renderPageTurnLarge(GuiGraphics graphics, int x, int y, boolean isLeft, boolean hovered) {
        ResourceLocation tex;
        // Both textures are drawn at the same 29 by 28 size, so swapping on hover does not shift
        // the arrow.
        if (hovered) {
            tex = isLeft ? PAGETURN_LARGE_LEFT : PAGETURN_LARGE_RIGHT;
        } else {
            tex = isLeft ? PAGETURN_SMALL_LEFT : PAGETURN_SMALL_RIGHT;
        }
        graphics.m_280163_(tex, x, y, 0f, 0f, PAGETURN_LARGE_W, PAGETURN_LARGE_H,
                PAGETURN_LARGE_W, PAGETURN_LARGE_H);
    }

    /**
     * Render a PNG stretched to a target render size.
     * Draws the full texture at its native size and scales the pose to fit.
     *
     * @param graphics GuiGraphics context
     * @param texture PNG ResourceLocation
     * @param x Render X position
     * @param y Render Y position
     * @param renderW Width to render on screen
     * @param renderH Height to render on screen
     * @param texW Native PNG texture width
     * @param texH Native PNG texture height
     */
    public static void renderScaledTexture(GuiGraphics graphics, ResourceLocation texture,
                                            int x, int y, int renderW, int renderH,
                                            int texW, int texH) {
        // A zero size would make the scale divide by zero or collapse the pose, so the method
        // draws nothing instead. Negative sizes are not caught.
        if (texW == 0 || texH == 0 || renderW == 0 || renderH == 0) return;

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0);
        // The scale maps the native size onto the target, so a 64 by 32 texture drawn at 128 by 64
        // scales by 2 both ways.
        graphics.m_280168_().m_85841_((float) renderW / texW, (float) renderH / texH, 1.0f);
        // The texture is drawn at 0,0 in native pixels, after the translate, so the scale does not
        // also scale x and y.
        graphics.m_280163_(texture, 0, 0, 0f, 0f, texW, texH, texW, texH);
        // This pop pairs with the push above, so the scale does not affect later draws.
        graphics.m_280168_().m_85849_();
    }
}
