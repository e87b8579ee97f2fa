// Stand-in for Forge's config Property: one entry of a Configuration, kept as text.
package net.minecraftforge.common.config;

public class Property {
    String value;
    String comment = "";
    boolean changed;

    Property(String value) {
        this.value = value;
    }

    public void set(int value) {
        set(String.valueOf(value));
    }

    public void set(boolean value) {
        set(String.valueOf(value));
    }

    private void set(String text) {
        value = text;
        changed = true;
    }
}
