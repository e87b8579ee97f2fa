// Stand-in for the game's client world: the solid blocks that the launcher places, and a raytrace
// that finds the first of them on a segment.
package net.minecraft.client.multiplayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;

public class WorldClient {
    private final Set<List<Integer>> solidBlocks = new HashSet<>();

    public void setBlock(int x, int y, int z) {
        solidBlocks.add(Arrays.asList(x, y, z));
    }

    /** A BLOCK result when the segment from..to passes through a solid block, else null. */
    public RayTraceResult func_147447_a(Vec3d from, Vec3d to, boolean stopOnLiquid,
                                        boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        double[] start = { from.field_72450_a, from.field_72448_b, from.field_72449_c };
        double[] delta = { to.field_72450_a - start[0], to.field_72448_b - start[1], to.field_72449_c - start[2] };
        int[] cell = new int[3];
        int[] step = new int[3];
        // tNext: the segment fraction at which the next cell boundary is crossed, per axis.
        double[] tNext = new double[3];
        double[] tStep = new double[3];
        for (int a = 0; a < 3; a++) {
            cell[a] = (int) Math.floor(start[a]);
            step[a] = delta[a] > 0 ? 1 : -1;
            tStep[a] = delta[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / delta[a]);
            double boundary = delta[a] > 0 ? cell[a] + 1 : cell[a];
            tNext[a] = delta[a] == 0 ? Double.POSITIVE_INFINITY : (boundary - start[a]) / delta[a];
        }
        // Walks the cells that the segment crosses, in order.
        while (true) {
            if (solidBlocks.contains(Arrays.asList(cell[0], cell[1], cell[2]))) {
                return new RayTraceResult(RayTraceResult.Type.BLOCK);
            }
            int a = tNext[0] <= tNext[1] && tNext[0] <= tNext[2] ? 0 : tNext[1] <= tNext[2] ? 1 : 2;
            if (tNext[a] > 1) return null;
            cell[a] += step[a];
            tNext[a] += tStep[a];
        }
    }
}
