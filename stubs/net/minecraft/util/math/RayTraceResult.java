// Stand-in for the game's RayTraceResult: what a world raytrace hit.
package net.minecraft.util.math;

public class RayTraceResult {
    public enum Type {
        BLOCK
    }

    public final Type field_72313_a;

    public RayTraceResult(Type type) {
        field_72313_a = type;
    }
}
