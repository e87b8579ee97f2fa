package com.lanverix;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.IAnimals;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Thins out updates of far living entities by cancelling the event on some ticks. Only
 * EntityLiving instances are touched, and only while a client player exists.
 */
public class ApexAiOptimizer {

    // Beyond these distances, entity updates are skipped on some ticks.
    private static final double MONSTER_FREEZE_DIST_SQ = 32.0 * 32.0;
    private static final double ANIMAL_FREEZE_DIST_SQ = 16.0 * 16.0;

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!ApexMod.aiCullingEnabled || !ApexMod.enabled) return;

        Entity entity = event.getEntity();
        if (!(entity instanceof EntityLiving)) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        double distSq = entity.func_70068_e(mc.field_71439_g);

        if (entity instanceof IMob) {
            if (distSq > MONSTER_FREEZE_DIST_SQ) {
                // Past 32 blocks, monsters run only when field_70173_aa is even, i.e. every second
                // tick. A skipped update would not age the entity, so the count moves on here.
                if (entity.field_70173_aa % 2 != 0) {
                    event.setCanceled(true);
                    entity.field_70173_aa++;
                }
            }
            // Returning here keeps an entity that is both IMob and IAnimals under the monster rule
            // only.
            return;
        }

        if (entity instanceof IAnimals) {
            if (distSq > ANIMAL_FREEZE_DIST_SQ) {
                // Past 16 blocks, animals run only when field_70173_aa is a multiple of 4, one
                // tick in four. The skipped update's ageing is done here too.
                if (entity.field_70173_aa % 4 != 0) {
                    event.setCanceled(true);
                    entity.field_70173_aa++;
                }
            }
        }
    }
}
