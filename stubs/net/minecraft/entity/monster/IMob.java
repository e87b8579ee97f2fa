// Stand-in for the game's IMob: marks monsters.
package net.minecraft.entity.monster;

public interface IMob {
}
