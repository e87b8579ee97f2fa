// Stand-in for the game's client player, whose chat lines go to standard output.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.text.TextComponentString;

public class EntityPlayerSP extends EntityPlayer {
    public EntityPlayerSP(String name, double x, double y, double z) {
        super(name, x, y, z);
    }

    /** Shows a chat line. */
    public void func_145747_a(TextComponentString message) {
        System.out.println("[chat] " + message);
    }
}
