package com.lanverix;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.RenderItemInFrameEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Cancels rendering of living entities and framed items based on distance, view direction and,
 * optionally, line of sight. Cheap checks run before the raytrace.
 */
public class ApexCullingHandler {

    // ── Tuning ────────────────────────────────────────────────────────────────
    // Anything outside 36 blocks is always culled.
    private static final double MAX_CULL_DIST_SQ       = 36.0 * 36.0;
    // Entities closer than 5 blocks are always rendered.
    private static final double MIN_ALWAYS_RENDER_SQ   = 5.0 * 5.0;
    // Wall check only for entities farther than 10 blocks.
    private static final double WALL_CHECK_MIN_DIST_SQ = 10.0 * 10.0;
    // Recompute an entity's occlusion result every N frames (load balancing).
    private static final int RAYTRACE_INTERVAL = 8;
    // ─────────────────────────────────────────────────────────────────────────

    // Per-entity occlusion results; entries vanish with their entities.
    private final Map<Entity, Boolean> occlusionCache = new WeakHashMap<>();
    private int frameCounter = 0;

    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase == TickEvent.Phase.START) frameCounter++;
    }

    @SubscribeEvent
    public void onRenderLiving(RenderLivingEvent.Pre event) {
        if (!ApexMod.entityCullingEnabled) return;
        if (shouldCull(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onRenderItemFrame(RenderItemInFrameEvent event) {
        if (!ApexMod.itemFrameCullingEnabled) return;
        if (shouldCull(event.getEntityItemFrame())) event.setCanceled(true);
    }

    // ── Core cull decision ────────────────────────────────────────────────────

    private boolean shouldCull(Entity entity) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        // The player itself is never culled, and nothing is culled without a player.
        if (player == null || entity == null || entity == player) return false;

        double dx = entity.field_70165_t - player.field_70165_t;
        double dy = entity.field_70163_u - player.field_70163_u;
        double dz = entity.field_70161_v - player.field_70161_v;
        double distSq = dx * dx + dy * dy + dz * dz;

        // Stage 1: hard distance cull beyond 36 blocks.
        if (distSq > MAX_CULL_DIST_SQ) return true;

        // Stage 2: always render close entities.
        if (distSq < MIN_ALWAYS_RENDER_SQ) return false;

        // Stage 3: view cone culling (dot product).
        Vec3d look = player.func_70040_Z();
        // The offset is not normalised, so -0.5 is compared against a length-scaled value, not a
        // cosine. An entity counts as behind only when it lies more than a small distance back
        // along the look direction.
        double dot = dx * look.field_72450_a + dy * look.field_72448_b + dz * look.field_72449_c;
        if (dot < -0.5) return true; // behind the player

        // Stage 4: wall occlusion raytrace (optional, expensive).
        if (ApexMod.wallCullingEnabled && distSq > WALL_CHECK_MIN_DIST_SQ) {
            return isOccludedCached(entity, mc, player);
        }

        return false;
    }

    private boolean isOccludedCached(Entity entity, Minecraft mc, EntityPlayer player) {
        // frameCounter advances once a frame, so the cached result is reused except every
        // RAYTRACE_INTERVAL frames, however many other entities are checked.
        // Stagger load across different entities using their IDs.
        Boolean cached = occlusionCache.get(entity);
        // Example: entity ID 13 recomputes when frameCounter is 3, 11, 19 and so on. An entity
        // with no cache entry is always raytraced. After int overflow the sum turns negative, but
        // a zero remainder still occurs every 8 steps.
        if (cached != null && (entity.func_145782_y() + frameCounter) % RAYTRACE_INTERVAL != 0) {
            return cached;
        }
        boolean occluded = computeOcclusion(entity, mc, player);
        occlusionCache.put(entity, occluded);
        return occluded;
    }

    private boolean computeOcclusion(Entity entity, Minecraft mc, EntityPlayer player) {
        if (mc.field_71441_e == null) return false;
        try {
            // Both endpoints raise Y by each entity's func_70047_e value.
            Vec3d start = new Vec3d(player.field_70165_t,  player.field_70163_u  + player.func_70047_e(), player.field_70161_v);
            Vec3d end   = new Vec3d(entity.field_70165_t,  entity.field_70163_u  + entity.func_70047_e(),  entity.field_70161_v);
            // Liquids don't stop the ray; blocks without a bounding box are ignored.
            RayTraceResult ray = mc.field_71441_e.func_147447_a(start, end, false, true, false);
            // Only a block hit counts as occlusion. A miss, a null world or an exception leaves
            // the entity rendered.
            return ray != null && ray.field_72313_a == RayTraceResult.Type.BLOCK;
        } catch (Throwable t) {
            return false;
        }
    }
}
