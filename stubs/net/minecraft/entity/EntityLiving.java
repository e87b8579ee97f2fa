// Stand-in for the game's EntityLiving: the mobs, monsters and animals alike.
package net.minecraft.entity;

public class EntityLiving extends Entity {
    public EntityLiving(String name, double x, double y, double z) {
        super(name, x, y, z);
    }
}
