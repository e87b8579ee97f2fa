// Stand-in for the game's TextComponentString: a chat message of plain text with colour codes.
package net.minecraft.util.text;

public class TextComponentString {
    private final String text;

    public TextComponentString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
