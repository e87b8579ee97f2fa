// Stand-in for the game's EntityPlayer, which is no EntityLiving.
package net.minecraft.entity.player;

import net.minecraft.entity.Entity;

public class EntityPlayer extends Entity {
    public EntityPlayer(String name, double x, double y, double z) {
        super(name, x, y, z);
    }
}
