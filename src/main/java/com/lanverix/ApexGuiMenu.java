/*
 * Builds and runs the in-game settings screen that edits the mod's static settings in ApexMod
 * directly and saves them through ApexConfig when it closes. The setup hook lays out rows of
 * buttons, and updateDependentButtons then enables or disables them from the engine state, the
 * shader check and the scale mode. Button clicks are dispatched by numeric id, and the arrow pairs
 * cycle enums with wraparound. The FPS field has a small text-entry mode: editingFps and
 * fpsInputString are shared by the key, mouse and click handlers, and any action outside the field
 * commits the typed value first. Closing always goes through saveAndClose, so pending input is
 * applied before the config is written.
 */
package com.lanverix;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;

public class ApexGuiMenu extends GuiScreen {

    /**
     * Must stay in ascending order, because adjustFpsPreset scans it forward for the next higher
     * value and backward for the next lower one.
     */
    private static final int[] FPS_PRESETS = { 30, 45, 60, 75, 90, 120, 144, 165, 240 };

    private GuiButton engineBtn;
    private GuiButton upscaleBtn;
    private GuiButton upscaleLeftBtn;
    private GuiButton upscaleRightBtn;
    private GuiButton filterBtn;
    private GuiButton filterLeftBtn;
    private GuiButton filterRightBtn;

    // FPS Controls
    private GuiButton fpsBtn;
    private GuiButton fpsLeftBtn;
    private GuiButton fpsRightBtn;
    /**
     * True while the FPS button acts as a text field. Keys then go into fpsInputString instead of
     * closing the menu.
     */
    private boolean editingFps = false;
    /**
     * Holds only digits, at most four, appended by the key handler and parsed by applyFpsInput.
     */
    private String fpsInputString = "";

    private GuiButton cullingBtn;
    private GuiButton wallCullBtn; 
    private GuiButton fpsCounterBtn;

    @Override
    public void func_73866_w_() {
        // Clears the error flag each time the menu is built, so the engine is offered again
        // whenever the menu opens.
        ApexMod.forceDisabledByError = false;
        // Clearing first keeps repeated setup calls from stacking duplicate buttons.
        this.field_146292_n.clear();
        
        // Lets a held Backspace repeat while typing an FPS value. The close hook turns this off
        // again.
        Keyboard.enableRepeatEvents(true);

        int centerX = this.field_146294_l / 2;
        // Each row steps down 22 pixels, which is a 20-pixel button plus a 2-pixel gap. Section
        // breaks use 30 instead.
        int startY = this.field_146295_m / 6 - 10;

        // 0: Engine Toggle
        this.engineBtn = new GuiButton(100, centerX - 100, startY, "Mod Engine: " + (ApexMod.enabled ? "ENABLED" : "DISABLED"));
        this.field_146292_n.add(this.engineBtn);
        startY += 22;

        // 1: UPSCALE (Mode Changer)
        this.upscaleLeftBtn  = new GuiButton(111, centerX - 100, startY, 20, 20, "<");
        // The arrow buttons are 20 wide at -100 and +80, and the label spans -78 to +78. That
        // leaves 2-pixel gaps and fills the same 200-pixel width as the full-size buttons.
        this.upscaleBtn      = new GuiButton(101, centerX - 78, startY, 156, 20, "Scale Mode: " + ApexMod.upscaleMode.displayName);
        this.upscaleRightBtn = new GuiButton(112, centerX + 80, startY, 20, 20, ">");
        this.field_146292_n.add(this.upscaleLeftBtn);
        this.field_146292_n.add(this.upscaleBtn);
        this.field_146292_n.add(this.upscaleRightBtn);
        startY += 22;

        // 2: AA (Mode Changer)
        this.filterLeftBtn  = new GuiButton(121, centerX - 100, startY, 20, 20, "<");
        this.filterBtn      = new GuiButton(102, centerX - 78, startY, 156, 20, "Anti-Aliasing: " + ApexMod.filterMode.displayName);
        this.filterRightBtn = new GuiButton(122, centerX + 80, startY, 20, 20, ">");
        this.field_146292_n.add(this.filterLeftBtn);
        this.field_146292_n.add(this.filterBtn);
        this.field_146292_n.add(this.filterRightBtn);
        startY += 22;

        // 3: FPS CONTROLS (Selectable only in Adaptive)
        this.fpsLeftBtn = new GuiButton(151, centerX - 100, startY, 20, 20, "<");
        // The label starts empty and is filled by updateFpsDisplay. That call works only because
        // fpsBtn is already assigned, since the method returns early on null.
        this.fpsBtn = new GuiButton(105, centerX - 78, startY, 156, 20, "");
        this.fpsRightBtn = new GuiButton(152, centerX + 80, startY, 20, 20, ">");
        updateFpsDisplay(); 
        this.field_146292_n.add(this.fpsLeftBtn);
        this.field_146292_n.add(this.fpsBtn);
        this.field_146292_n.add(this.fpsRightBtn);
        startY += 22;

        // 4: OVERLAY TOGGLE (Unified FPS & Scale)
        this.fpsCounterBtn = new GuiButton(106, centerX - 100, startY, "Overlay: " + (ApexMod.showFpsCounter ? "FPS & Scale ON" : "OFF"));
        this.field_146292_n.add(this.fpsCounterBtn);
        startY += 30;

        // 5: CULLING TOGGLES
        this.cullingBtn = new GuiButton(103, centerX - 100, startY, "Entity Culling: " + (ApexMod.entityCullingEnabled ? "ON" : "OFF"));
        this.field_146292_n.add(this.cullingBtn);
        startY += 22;

        // 6: WALL CULLING TOGGLE
        this.wallCullBtn = new GuiButton(104, centerX - 100, startY, "Wall Occlusion: " + (ApexMod.wallCullingEnabled ? "ON" : "OFF"));
        this.field_146292_n.add(this.wallCullBtn);
        startY += 30;

        // 7: Save & Close
        this.field_146292_n.add(new GuiButton(200, centerX - 100, startY, "Save & Close"));

        // Must run after every button field is assigned, because it writes to all of them.
        updateDependentButtons();
    }

    private void updateDependentButtons() {
        boolean shadersActive = ApexCompat.isShaderPackActive(System.nanoTime());
        // The option rows are usable only when the engine is on, has not been disabled by an
        // error, and no shader pack is active.
        boolean engineTotallyOn = ApexMod.enabled && !ApexMod.forceDisabledByError && !shadersActive;
        
        if (shadersActive) {
            engineBtn.field_146126_j = "Mod Engine: DISABLED (SHADERS)";
            engineBtn.field_146124_l = false;
        } else if (ApexMod.forceDisabledByError) {
            engineBtn.field_146126_j = "Mod Engine: ERROR (CHECK LOGS)";
            engineBtn.field_146124_l = false;
        } else {
            engineBtn.field_146126_j = "Mod Engine: " + (ApexMod.enabled ? "ENABLED" : "DISABLED");
            engineBtn.field_146124_l = true;
        }

        // The FPS threshold only matters in ADAPTIVE mode, so its three buttons are enabled only
        // then.
        boolean isAdaptive = engineTotallyOn && ApexMod.upscaleMode == ApexMod.UpscaleEngine.ADAPTIVE;

        upscaleBtn.field_146124_l = engineTotallyOn;
        upscaleLeftBtn.field_146124_l = engineTotallyOn;
        upscaleRightBtn.field_146124_l = engineTotallyOn;
        
        filterBtn.field_146124_l = engineTotallyOn;
        filterLeftBtn.field_146124_l = engineTotallyOn;
        filterRightBtn.field_146124_l = engineTotallyOn;

        fpsBtn.field_146124_l = isAdaptive;
        fpsLeftBtn.field_146124_l = isAdaptive;
        fpsRightBtn.field_146124_l = isAdaptive;

        // The culling toggles stay usable whatever the engine state.
        cullingBtn.field_146124_l = true;
        wallCullBtn.field_146124_l = true;
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        // Pressing any control other than the FPS field commits the pending entry first, so the
        // typed value is not lost.
        if (button.field_146127_k != 105 && editingFps) {
            applyFpsInput();
        }

        // The counts drive wraparound cycling. For example, with five scale modes, next from
        // ADAPTIVE (ordinal 4) gives (4+1)%5 = 0, which is ULTRA_PERFORMANCE.
        int scalerCount = ApexMod.UpscaleEngine.values().length;
        int filterCount = ApexMod.FilterMode.values().length;

        if (button.field_146127_k == 100) {
            ApexMod.enabled = !ApexMod.enabled;
            engineBtn.field_146126_j = "Mod Engine: " + (ApexMod.enabled ? "ENABLED" : "DISABLED");
            // Refreshes the enabled states, because the engine toggle decides which rows are
            // usable.
            updateDependentButtons();

        } else if (button.field_146127_k == 101 || button.field_146127_k == 112) {
            // UPSCALE Next
            int nextMode = (ApexMod.upscaleMode.ordinal() + 1) % scalerCount;
            ApexMod.upscaleMode = ApexMod.UpscaleEngine.values()[nextMode];
            upscaleBtn.field_146126_j = "Scale Mode: " + ApexMod.upscaleMode.displayName;
            // The scale mode decides whether the FPS row is enabled, so the dependent buttons are
            // refreshed here. The filter branches skip this because nothing depends on the filter.
            updateDependentButtons();
        } else if (button.field_146127_k == 111) {
            // UPSCALE Prev
            int prevMode = (ApexMod.upscaleMode.ordinal() - 1 + scalerCount) % scalerCount;
            ApexMod.upscaleMode = ApexMod.UpscaleEngine.values()[prevMode];
            upscaleBtn.field_146126_j = "Scale Mode: " + ApexMod.upscaleMode.displayName;
            updateDependentButtons();

        } else if (button.field_146127_k == 102 || button.field_146127_k == 122) {
            // AA Next
            int nextMode = (ApexMod.filterMode.ordinal() + 1) % filterCount;
            ApexMod.filterMode = ApexMod.FilterMode.values()[nextMode];
            filterBtn.field_146126_j = "Anti-Aliasing: " + ApexMod.filterMode.displayName;
        } else if (button.field_146127_k == 121) {
            // AA Prev
            int prevMode = (ApexMod.filterMode.ordinal() - 1 + filterCount) % filterCount;
            ApexMod.filterMode = ApexMod.FilterMode.values()[prevMode];
            filterBtn.field_146126_j = "Anti-Aliasing: " + ApexMod.filterMode.displayName;

        } else if (button.field_146127_k == 105) {
            // FPS Entry
            this.editingFps = true;
            // The entry starts from the current value, so for example 60 becomes "60", which
            // Backspace can then edit.
            this.fpsInputString = String.valueOf(ApexMod.adaptiveActivationFps);
            updateFpsDisplay();
        } else if (button.field_146127_k == 151) {
            // FPS Preset Down
            adjustFpsPreset(false);
        } else if (button.field_146127_k == 152) {
            // FPS Preset Up
            adjustFpsPreset(true);

        } else if (button.field_146127_k == 103) {
            // Toggle ENTITY Culling
            ApexMod.entityCullingEnabled = !ApexMod.entityCullingEnabled;
            cullingBtn.field_146126_j = "Entity Culling: " + (ApexMod.entityCullingEnabled ? "ON" : "OFF");

        } else if (button.field_146127_k == 104) {
            // Toggle WALL Culling
            ApexMod.wallCullingEnabled = !ApexMod.wallCullingEnabled;
            wallCullBtn.field_146126_j = "Wall Occlusion: " + (ApexMod.wallCullingEnabled ? "ON" : "OFF");

        } else if (button.field_146127_k == 106) {
            // Toggle Unified Overlay
            ApexMod.showFpsCounter = !ApexMod.showFpsCounter;
            fpsCounterBtn.field_146126_j = "Overlay: " + (ApexMod.showFpsCounter ? "FPS & Scale ON" : "OFF");

        } else if (button.field_146127_k == 200) {
            saveAndClose();
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (editingFps) {
            // Escape closes the menu in the other branch. While editing, it only commits the
            // entry, so a second press is needed to close.
            if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER || keyCode == Keyboard.KEY_ESCAPE) { 
                applyFpsInput();
                return;
            }
            // Backspace on an empty entry does nothing but refresh the label.
            if (keyCode == Keyboard.KEY_BACK) { 
                if (fpsInputString.length() > 0) {
                    fpsInputString = fpsInputString.substring(0, fpsInputString.length() - 1);
                }
                updateFpsDisplay();
            } else if (Character.isDigit(typedChar) && fpsInputString.length() < 4) {
                fpsInputString += typedChar;
                updateFpsDisplay();
            }
        } else {
            // The key from this game-settings binding saves and closes the menu, the same as
            // Escape.
            if (keyCode == Keyboard.KEY_ESCAPE || keyCode == this.field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) {
                saveAndClose();
            } else {
                // Any other key goes to the base screen handling.
                super.func_73869_a(typedChar, keyCode);
            }
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Clicking outside the field commits the value before the click reaches a button. If that
        // button is another control, func_146284_a then sees editingFps already false.
        if (editingFps && fpsBtn != null && !fpsBtn.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
            applyFpsInput();
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // The title sits 15 pixels above the first button row, which starts at height/6 - 10.
        this.func_73732_a(this.field_146289_q, "LANVERIX 1.5 - ADVANCED ENGINE", this.field_146294_l / 2, this.field_146295_m / 6 - 25, 0x55FFFF);
        // The base call draws the buttons after the background and title, so they appear on top.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    /**
     * Steps the threshold to the neighbouring preset. For example, up from 100 gives 120 and down
     * from 100 gives 90. Beyond the ends it moves by 5 instead: 240 goes up to 245, capped at 999,
     * and 30 goes down to 25, floored at 15.
     */
    private void adjustFpsPreset(boolean increase) {
        int current = ApexMod.adaptiveActivationFps;
        if (increase) {
            for (int p : FPS_PRESETS) {
                if (p > current) {
                    ApexMod.adaptiveActivationFps = p;
                    updateFpsDisplay();
                    return;
                }
            }
            ApexMod.adaptiveActivationFps = Math.min(999, current + 5);
        } else {
            for (int i = FPS_PRESETS.length - 1; i >= 0; i--) {
                if (FPS_PRESETS[i] < current) {
                    ApexMod.adaptiveActivationFps = FPS_PRESETS[i];
                    updateFpsDisplay();
                    return;
                }
            }
            ApexMod.adaptiveActivationFps = Math.max(15, current - 5);
        }
        // Reached only on the step-by-5 paths, since the preset paths refresh and return early.
        updateFpsDisplay();
    }

    private void applyFpsInput() {
        // Editing is cleared first so updateFpsDisplay shows the normal label rather than the
        // input field.
        editingFps = false;
        try {
            // An empty entry keeps the previous threshold. A typed value below 15 is raised to 15,
            // so for example "7" becomes 15.
            if (!fpsInputString.isEmpty()) {
                ApexMod.adaptiveActivationFps = Math.max(15, Integer.parseInt(fpsInputString));
            }
        } catch (NumberFormatException ignored) {}
        updateFpsDisplay();
    }

    private void updateFpsDisplay() {
        if (fpsBtn == null) return;
        if (editingFps) {
            // The underscore shows during the first half of each second. The phase is taken at the
            // moment of the call, which happens on each edit.
            String cursor = (System.currentTimeMillis() % 1000 < 500) ? "_" : "";
            fpsBtn.field_146126_j = "> " + fpsInputString + cursor + " <";
        } else {
            fpsBtn.field_146126_j = "Adaptive FPS: " + ApexMod.adaptiveActivationFps;
        }
    }

    private void saveAndClose() {
        // Commits any half-typed value so that it is included in the save.
        if (editingFps) applyFpsInput();
        ApexConfig.save();
        // Setting no screen closes the menu and returns to the game.
        this.field_146297_k.func_147108_a(null);
    }

    @Override
    public void func_146281_b() {
        // Turns off the key repeat enabled in the setup hook, so it does not carry over past this
        // screen.
        Keyboard.enableRepeatEvents(false);
    }
}
