/*
 * Builds the client settings screen: six cycle buttons and four numeric edit boxes, each writing
 * its value straight into ModClientConfig.INSTANCE through a setter callback. m_7856_ lays the
 * rows out from the horizontal center with a fixed vertical step, and m_88315_ draws the numeric
 * labels at fixed y positions that must stay in step with that layout. Numeric boxes only pass
 * values inside their own inclusive range to the config. Both the bottom button and m_7379_ switch
 * back to the screen that opened this one.
 */
package net.lannefen.bookofdragons.client.gui.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.lannefen.bookofdragons.config.ModClientConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Client configuration screen.
 * Toggles are click-to-cycle buttons, numeric values are typed into edit boxes.
 */
public class DragonConfigScreen extends Screen {

    /**
     * Screen restored by m_7379_, which the bottom button also calls.
     */
    private final Screen parentScreen;

    /**
     * Buttons are centered, so the column spans centerX - 100 to centerX + 100; the numeric boxes
     * and their labels align to these two edges.
     */
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Row step for the layout; m_88315_ reuses it to place the numeric labels, so changing it
     * moves both.
     */
    private static final int SPACING = 24;
    /**
     * Width of each numeric box, which sits flush with the right edge of the button column.
     */
    private static final int INPUT_WIDTH = 60;

    /**
     * Holds each edit box created by addDoubleInput, in creation order.
     */
    private final List<EditBox> editBoxes = new ArrayList<>();

    public DragonConfigScreen(Screen parentScreen) {
        super(Component.m_237115_("bookofdragons.config.title"));
        this.parentScreen = parentScreen;
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();
        // Emptied before the rows are rebuilt, or a second pass through this method would keep
        // boxes from the first.
        editBoxes.clear();

        int centerX = this.f_96543_ / 2;
        // Top of the first row: six toggles at 24 px steps put the last toggle at 180, and the 29
        // px gap after it puts the numeric rows at 209, 233, 257 and 281.
        int startY = 60;

        initClientTab(centerX, startY);

        // The close button spans the column 28 px above the bottom edge; clicking it runs m_7379_.
        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> m_7379_())
                .m_252987_(centerX - BUTTON_WIDTH / 2, this.f_96544_ - 28, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_());
    }

    /**
     * Adds the six cycle buttons, then the four numeric boxes, each at currentY; every callback
     * writes the picked value to its ModClientConfig.INSTANCE entry at once, so this class has no
     * separate apply step.
     */
    private void initClientTab(int centerX, int startY) {
        int currentY = startY;

        // Sprint Mode
        this.m_142416_(CycleButton.m_168894_((ModClientConfig.SprintMode mode) ->
                        Component.m_237115_("bookofdragons.config.sprintmode." + mode.name().toLowerCase()))
                .m_168961_(ModClientConfig.SprintMode.values())
                .m_168948_(ModClientConfig.INSTANCE.sprintMode.get())
                .m_232498_(val -> Tooltip.m_257550_(Component.m_237115_("bookofdragons.config.sprintmode.tooltip")))
                .m_168936_(centerX - BUTTON_WIDTH / 2, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.m_237115_("bookofdragons.config.sprintmode"),
                        (btn, val) -> ModClientConfig.INSTANCE.sprintMode.set(val)));
        // The sprint mode label key is bookofdragons.config.sprintmode. followed by the enum
        // constant's name in lower case.
        currentY += SPACING;

        // Camera Roll
        this.m_142416_(CycleButton.m_168916_(ModClientConfig.INSTANCE.cameraRollEnabled.get())
                .m_232498_(val -> Tooltip.m_257550_(Component.m_237115_("bookofdragons.config.cameraroll.tooltip")))
                .m_168936_(centerX - BUTTON_WIDTH / 2, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.m_237115_("bookofdragons.config.cameraroll"),
                        (btn, val) -> ModClientConfig.INSTANCE.cameraRollEnabled.set(val)));
        currentY += SPACING;

        // Barrel Roll
        this.m_142416_(CycleButton.m_168916_(ModClientConfig.INSTANCE.barrelRollEnabled.get())
                .m_232498_(val -> Tooltip.m_257550_(Component.m_237115_("bookofdragons.config.barrelroll.tooltip")))
                .m_168936_(centerX - BUTTON_WIDTH / 2, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.m_237115_("bookofdragons.config.barrelroll"),
                        (btn, val) -> ModClientConfig.INSTANCE.barrelRollEnabled.set(val)));
        currentY += SPACING;

        // Speed FOV Effect
        this.m_142416_(CycleButton.m_168916_(ModClientConfig.INSTANCE.speedFovEffectEnabled.get())
                .m_232498_(val -> Tooltip.m_257550_(Component.m_237115_("bookofdragons.config.speedfov.tooltip")))
                .m_168936_(centerX - BUTTON_WIDTH / 2, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.m_237115_("bookofdragons.config.speedfov"),
                        (btn, val) -> ModClientConfig.INSTANCE.speedFovEffectEnabled.set(val)));
        currentY += SPACING;

        // Riding Camera
        this.m_142416_(CycleButton.m_168894_((ModClientConfig.CameraPerspective p) ->
                        Component.m_237115_(p == ModClientConfig.CameraPerspective.FIRST_PERSON
                                ? "bookofdragons.config.ridingcamera.firstperson"
                                : "bookofdragons.config.ridingcamera.thirdperson"))
                .m_168961_(ModClientConfig.CameraPerspective.values())
                .m_168948_(ModClientConfig.INSTANCE.ridingCameraPerspective.get())
                .m_232498_(val -> Tooltip.m_257550_(Component.m_237115_("bookofdragons.config.ridingcamera.tooltip")))
                .m_168936_(centerX - BUTTON_WIDTH / 2, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.m_237115_("bookofdragons.config.ridingcamera"),
                        (btn, val) -> ModClientConfig.INSTANCE.ridingCameraPerspective.set(val)));
        // The riding camera button above uses the firstperson key for FIRST_PERSON and the
        // thirdperson key for every other perspective.
        currentY += SPACING;

        // Remember Last Riding Camera
        this.m_142416_(CycleButton.m_168916_(ModClientConfig.INSTANCE.rememberLastCameraPerspective.get())
                .m_232498_(val -> Tooltip.m_257550_(Component.m_237115_("bookofdragons.config.remembercamera.tooltip")))
                .m_168936_(centerX - BUTTON_WIDTH / 2, currentY, BUTTON_WIDTH, BUTTON_HEIGHT,
                        Component.m_237115_("bookofdragons.config.remembercamera"),
                        (btn, val) -> ModClientConfig.INSTANCE.rememberLastCameraPerspective.set(val)));
        // Wider gap after the last toggle: 180 + 29 = 209, the fixed y that m_88315_ uses for the
        // first numeric label, so the two must change together.
        currentY += 29;

        // --- Inputs without Sliders ---
        addDoubleInput(centerX, currentY, "Camera Distance:", 
            ModClientConfig.INSTANCE.thirdPersonDistance.get(), 1.0, 20.0,
            v -> ModClientConfig.INSTANCE.thirdPersonDistance.set(v));
        currentY += SPACING;

        // The range includes negatives; a lone "-" does not parse and shows red until a digit
        // follows.
        addDoubleInput(centerX, currentY, "FOV Offset:", 
            ModClientConfig.INSTANCE.firstPersonFovOffset.get(), -30.0, 30.0,
            v -> ModClientConfig.INSTANCE.firstPersonFovOffset.set(v));
        currentY += SPACING;

        // Bounds are inclusive, so 0.0 is accepted.
        addDoubleInput(centerX, currentY, "Speed FOV Mult:", 
            ModClientConfig.INSTANCE.speedFovEffectStrength.get(), 0.0, 10.0,
            v -> ModClientConfig.INSTANCE.speedFovEffectStrength.set(v));
        currentY += SPACING;
        
        // The 0.1 lower bound keeps zero out: typing 0 or 0.05 shows red and the config keeps its
        // last accepted value.
        addDoubleInput(centerX, currentY, "Dragon Mouse Sens:", 
            ModClientConfig.INSTANCE.dragonMouseSensitivity.get(), 0.1, 10.0,
            v -> ModClientConfig.INSTANCE.dragonMouseSensitivity.set(v));
    }

    /**
     * The label string here only becomes the box's message component; the visible label text is
     * drawn separately in m_88315_.
     */
    private void addDoubleInput(int centerX, int y, String label, double currentValue, double min, double max, Consumer<Double> setter) {
        // centerX + 100 - 60 = centerX + 40, so the 60 px box ends exactly at the column's right
        // edge.
        int inputX = centerX + BUTTON_WIDTH / 2 - INPUT_WIDTH;
        EditBox input = new EditBox(this.f_96547_, inputX, y, INPUT_WIDTH, 20, Component.m_237113_(label));
        // Locale.ROOT keeps '.' as the decimal separator so Double.parseDouble can read the text
        // back; e.g. 4.5 shows as 4.50 and 4.567 as 4.57.
        input.m_94144_(String.format(Locale.ROOT, "%.2f", currentValue));
        // Values outside the range or not parseable are shown in red and not saved
        input.m_94151_(str -> {
            try {
                // Empty text or text like 1.2.3 throws and lands in the red branch; "NaN" parses
                // but fails both comparisons, so it is also red.
                double val = Double.parseDouble(str);
                // Inclusive check, e.g. for camera distance (1.0 to 20.0) 20 is saved and 20.01 is
                // not.
                if (val >= min && val <= max) {
                    // A passing value goes through the setter before the text colour is reset to
                    // white.
                    setter.accept(val);
                    input.m_94202_(0xFFFFFF);
                } else {
                    input.m_94202_(0xFF5555);
                }
            } catch (NumberFormatException e) {
                input.m_94202_(0xFF5555);
            }
        });
        this.m_142416_(input);
        editBoxes.add(input);
    }

    /**
     * Draws m_280273_, then the title centered at y 10, the four numeric labels, and a footer
     * line, before the superclass draws the widgets; the label rows are fixed here, not read from
     * editBoxes.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // Labels start at the column's left edge, opposite the boxes on the right.
        int labelX = this.f_96543_ / 2 - BUTTON_WIDTH / 2;
        // Shift labels to match the current hardcoded startY of 209
        int contentY = 209; 
        
        // The +6 places the text inside each 20 px row; rows step by SPACING to match the boxes at
        // 209, 233, 257 and 281.
        guiGraphics.m_280488_(this.f_96547_, "Camera Distance:", labelX, contentY + 6, 0xFFFFFF);
        guiGraphics.m_280488_(this.f_96547_, "FOV Offset:", labelX, contentY + SPACING + 6, 0xFFFFFF);
        guiGraphics.m_280488_(this.f_96547_, "Speed FOV Mult:", labelX, contentY + SPACING * 2 + 6, 0xFFFFFF);
        guiGraphics.m_280488_(this.f_96547_, "Flight Camera Sensitivity:", labelX, contentY + SPACING * 3 + 6, 0xFFFFFF);

        // Footer sits 52 px above the bottom, 24 px above the close button's top edge.
        guiGraphics.m_280137_(this.f_96547_, "§a[Client Settings]", this.f_96543_ / 2, this.f_96544_ - 52, 0xAAAAAA);
        // Called last, so the widgets are drawn after the text above.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parentScreen);
    }
}
