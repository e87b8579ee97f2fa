// Stand-in for the game's Entity: a named thing with a position, an age in ticks and a look direction.
package net.minecraft.entity;

import net.minecraft.util.math.Vec3d;

public class Entity {
    private static int nextId;

    public final String name;
    private final int id = nextId++;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    /** Ticks lived. */
    public int field_70173_aa;
    /** The unit look direction; the launcher's player looks along +z. */
    public Vec3d look = new Vec3d(0, 0, 1);

    public Entity(String name, double x, double y, double z) {
        this.name = name;
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
    }

    /** Squared distance to another entity. */
    public double func_70068_e(Entity other) {
        double dx = field_70165_t - other.field_70165_t;
        double dy = field_70163_u - other.field_70163_u;
        double dz = field_70161_v - other.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3d func_70040_Z() {
        return look;
    }

    public int func_145782_y() {
        return id;
    }

    /** Eye height above the feet. */
    public float func_70047_e() {
        return 1.62f;
    }
}
