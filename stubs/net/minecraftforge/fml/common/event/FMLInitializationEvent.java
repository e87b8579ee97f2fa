// Stand-in for FML's initialisation event, which follows pre-initialisation of every mod.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
