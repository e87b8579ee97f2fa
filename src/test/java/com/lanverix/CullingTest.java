package com.lanverix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.main.Main;
import net.minecraft.entity.Entity;
import net.minecraftforge.client.event.RenderItemInFrameEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CullingTest {
    private static Minecraft mc;
    private static EntityPlayerSP player;

    @BeforeAll
    static void start() throws Exception {
        mc = Game.start("com.lanverix.ApexMod");
        player = mc.field_71439_g;
    }

    @BeforeEach
    void defaults() {
        Game.resetSettings();
        mc.field_71439_g = player;
    }

    private static boolean culled(Entity entity, double x, double z) {
        entity.field_70165_t = x;
        entity.field_70161_v = z;
        return MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(entity));
    }

    private static boolean frameCulled(Entity frame) {
        return MinecraftForge.EVENT_BUS.post(new RenderItemInFrameEvent(frame));
    }

    private static boolean updateSkipped(Entity entity, int ticksLived) {
        entity.field_70173_aa = ticksLived;
        return MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(entity));
    }

    @Test
    void theLaunchersWorldShowsWhatIsDrawnAndCulled() {
        Main.runFrame();
        assertTrue(mc.frameText.contains("entities drawn: [Zombie (near), Cow (near), Pig (far), Sheep (behind the wall), "
                + "Item Frame (behind the wall)], culled: [Zombie (far), Skeleton (behind)]"), mc.frameText.toString());
        ApexMod.wallCullingEnabled = true;
        Main.runFrame();
        assertTrue(mc.frameText.contains("entities drawn: [Zombie (near), Cow (near), Pig (far)], culled: [Zombie (far), "
                + "Skeleton (behind), Sheep (behind the wall), Item Frame (behind the wall)]"), mc.frameText.toString());
    }

    @Test
    void distanceStagesAndTheViewDirectionDecide() {
        Entity mob = new Main.Monster("mob", 0, 64, 0);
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
        assertFalse(culled(new Main.Monster("mob in the open", 0, 64, 0), -8, 24));
    }

    @Test
    void aKeptOcclusionResultIsReusedUntilTheEntitysTurn() {
        ApexMod.wallCullingEnabled = true;
        Entity mob = new Main.Monster("mob", 0, 64, 0);
        assertFalse(culled(mob, -8, 24));
        // Behind the wall, the kept "visible" holds until a recompute turn comes within eight checks.
        int checks = 1;
        while (!culled(mob, 8, 24)) checks++;
        assertTrue(checks <= 8, checks + " checks");
        // Right after that turn, out in the open again: the kept "occluded" holds for seven checks.
        for (int i = 0; i < 7; i++) assertTrue(culled(mob, -8, 24), "check " + i);
        assertFalse(culled(mob, -8, 24));
    }

    @Test
    void itemFramesFollowTheSameRulesUnderTheirOwnSwitch() {
        Entity frame = new Entity("item frame", 0, 65, 40);
        assertTrue(frameCulled(frame));
        ApexMod.entityCullingEnabled = false;
        assertTrue(frameCulled(frame));
        ApexMod.itemFrameCullingEnabled = false;
        assertFalse(frameCulled(frame));
    }

    @Test
    void farMonstersUpdateOnEvenTicksAndFarAnimalsOnEveryFourth() {
        Entity monster = new Main.Monster("far monster", 0, 64, 33);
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
    void playersOtherEntitiesAndTheEngineOffLeaveUpdatesAlone() {
        assertFalse(updateSkipped(new EntityPlayerSP("other player", 0, 64, 40), 1));
        assertFalse(updateSkipped(new Entity("item frame", 0, 64, 40), 1));
        ApexMod.enabled = false;
        assertFalse(updateSkipped(new Main.Monster("far monster", 0, 64, 40), 1));
    }
}
