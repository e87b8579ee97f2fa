// Stand-in for the game's TextFormatting: each is a section-sign colour code.
package net.minecraft.util.text;

public enum TextFormatting {
    YELLOW('e'), RED('c'), RESET('r');

    private final char code;

    TextFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
