/*
 * Posts Forge events to the mod's culling handlers and reads Forge's post result, which is true
 * when a handler cancelled the event. A cancelled RenderLivingEvent.Pre or RenderItemInFrameEvent
 * means the entity was not drawn, and a cancelled LivingUpdateEvent means its update was skipped.
 * The game starts once for the class with ApexMod, and each test resets the mod's settings and
 * restores the saved player. A START RenderTickEvent counts as the next frame, and that is what
 * moves the kept wall-occlusion results forward.
 */
package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.main.Main;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.event.RenderItemInFrameEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CullingTest {
    private static Minecraft mc;
    private static EntityPlayerSP player;

    @BeforeAll
    static void start() throws Exception {
        mc = Game.start("com.lanverix.ApexMod");
        // Kept so that each test begins with this player, even after one sets field_71439_g to
        // null.
        player = mc.field_71439_g;
    }

    @BeforeEach
    void defaults() {
        Game.resetSettings();
        mc.field_71439_g = player;
    }

    private static boolean culled(Entity entity, double x, double z) {
        // field_70165_t and field_70161_v take the x and z, while the y given at construction
        // stays.
        entity.field_70165_t = x;
        entity.field_70161_v = z;
        return MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(entity));
    }

    private static void nextFrame() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
    }

    private static boolean frameCulled(Entity frame) {
        return MinecraftForge.EVENT_BUS.post(new RenderItemInFrameEvent(frame));
    }

    private static boolean updateSkipped(Entity entity, int ticksLived) {
        // field_70173_aa is set first because whether the handler skips the update depends on it,
        // as the far-entity test shows.
        entity.field_70173_aa = ticksLived;
        return MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(entity));
    }

    @Test
    void theLaunchersWorldShowsWhatIsDrawnAndCulled() {
        Main.runFrame();
        assertTrue(mc.frameText.contains("entities drawn: [Zombie (near), Cow (near), Pig (far), Sheep (behind the wall), "
                + "Item Frame (behind the wall)], culled: [Zombie (far), Skeleton (behind)]"), mc.frameText.toString());
        // With wall culling on, the sheep and the item frame behind the wall join the culled list,
        // and the rest is unchanged.
        ApexMod.wallCullingEnabled = true;
        Main.runFrame();
        assertTrue(mc.frameText.contains("entities drawn: [Zombie (near), Cow (near), Pig (far)], culled: [Zombie (far), "
                + "Skeleton (behind), Sheep (behind the wall), Item Frame (behind the wall)]"), mc.frameText.toString());
    }

    @Test
    void distanceStagesAndTheViewDirectionDecide() {
        Entity mob = new Main.Monster("mob", 0, 64, 0);
        // Along z, 37 is culled and 30 is drawn; on the other side, 4 is drawn and 6 is culled; 20
        // off to the side and 0.4 behind is drawn.
        assertTrue(culled(mob, 0, 37));
        assertFalse(culled(mob, 0, 30));
        assertFalse(culled(mob, 0, -4));
        assertTrue(culled(mob, 0, -6));
        assertFalse(culled(mob, 20, -0.4));
    }

    @Test
    void nothingIsCulledWhileCullingIsOffOrWithoutAPlayer() {
        Entity mob = new Main.Monster("mob", 0, 64, 0);
        ApexMod.entityCullingEnabled = false;
        assertFalse(culled(mob, 0, 40));
        ApexMod.entityCullingEnabled = true;
        mc.field_71439_g = null;
        assertFalse(culled(mob, 0, 40));
    }

    @Test
    void wallOcclusionCullsBeyondTenBlocksOnlyWhenABlockLiesBetween() {
        Entity mob = new Main.Monster("mob", 0, 64, 0);
        assertFalse(culled(mob, 8, 24));
        ApexMod.wallCullingEnabled = true;
        assertTrue(culled(mob, 8, 24));
        // A new entity, so no kept occlusion result from the first mob can answer for it.
        assertFalse(culled(new Main.Monster("mob in the open", 0, 64, 0), -8, 24));
    }

    @Test
    void aKeptOcclusionResultIsReusedUntilTheEntitysTurn() {
        ApexMod.wallCullingEnabled = true;
        Entity mob = new Main.Monster("mob", 0, 64, 0);
        assertFalse(culled(mob, -8, 24));
        // Behind the wall, the kept "visible" holds until a recompute turn comes within eight frames.
        int frames = 1;
        for (nextFrame(); !culled(mob, 8, 24); nextFrame()) frames++;
        assertTrue(frames <= 8, frames + " frames");
        // After that turn, out in the open again: the kept "occluded" holds for seven frames.
        for (int i = 0; i < 7; i++) {
            nextFrame();
            assertTrue(culled(mob, -8, 24), "frame " + i);
        }
        // The eighth frame after the turn recomputes and finds the open spot visible.
        nextFrame();
        assertFalse(culled(mob, -8, 24));
    }

    @Test
    void eachOfEightWallCheckedEntitiesRecomputesWithinEightFrames() {
        ApexMod.wallCullingEnabled = true;
        List<Entity> mobs = new ArrayList<>();
        for (int i = 0; i < 8; i++) mobs.add(new Main.Monster("mob " + i, 0, 64, 0));
        // Each mob gets its own kept occluded result, and eight frames in the open plus one more
        // must give every mob a recheck.
        for (Entity mob : mobs) assertTrue(culled(mob, 8, 24));
        for (int frame = 0; frame < 8; frame++) {
            nextFrame();
            for (Entity mob : mobs) culled(mob, -8, 24);
        }
        nextFrame();
        for (Entity mob : mobs) assertFalse(culled(mob, -8, 24), mob.name);
    }

    @Test
    void itemFramesFollowTheSameRulesUnderTheirOwnSwitch() {
        Entity frame = new Entity("item frame", 0, 65, 40);
        // The frame at z 40 is culled whether entity culling is on or off; only
        // itemFrameCullingEnabled turns this off.
        assertTrue(frameCulled(frame));
        ApexMod.entityCullingEnabled = false;
        assertTrue(frameCulled(frame));
        ApexMod.itemFrameCullingEnabled = false;
        assertFalse(frameCulled(frame));
    }

    @Test
    void farMonstersUpdateOnEvenTicksAndFarAnimalsOnEveryFourth() {
        Entity monster = new Main.Monster("far monster", 0, 64, 33);
        // At z 33, a monster is skipped on odd tick 1 and runs on tick 2; an animal at z 17 is
        // skipped on ticks 1 to 3 and runs on tick 4.
        assertTrue(updateSkipped(monster, 1));
        assertFalse(updateSkipped(monster, 2));
        Entity animal = new Main.Animal("far animal", 0, 64, 17);
        for (int tick = 1; tick <= 3; tick++) assertTrue(updateSkipped(animal, tick));
        assertFalse(updateSkipped(animal, 4));

        // Nearer than their distances, both update every tick.
        monster.field_70161_v = 31;
        assertFalse(updateSkipped(monster, 1));
        animal.field_70161_v = 15;
        assertFalse(updateSkipped(animal, 1));
    }

    @Test
    void farEntitiesKeepAgingOverTheGamesTicksWhileTheirUpdatesAreThinned() {
        // Indexes 2 and 5 of the launcher's entity list; eight Main.tick calls must still add
        // eight to each field_70173_aa, so skipping updates does not stop the count.
        Entity farZombie = Main.entities.get(2);
        Entity farPig = Main.entities.get(5);
        int zombieAge = farZombie.field_70173_aa;
        int pigAge = farPig.field_70173_aa;
        for (int tick = 0; tick < 8; tick++) Main.tick();
        assertEquals(zombieAge + 8, farZombie.field_70173_aa);
        assertEquals(pigAge + 8, farPig.field_70173_aa);
    }

    @Test
    void playersOtherEntitiesAndTheEngineOffLeaveUpdatesAlone() {
        // Another player and a plain Entity are never thinned, and with ApexMod.enabled false even
        // a far monster updates.
        assertFalse(updateSkipped(new EntityPlayerSP("other player", 0, 64, 40), 1));
        assertFalse(updateSkipped(new Entity("item frame", 0, 64, 40), 1));
        ApexMod.enabled = false;
        assertFalse(updateSkipped(new Main.Monster("far monster", 0, 64, 40), 1));
    }
}
