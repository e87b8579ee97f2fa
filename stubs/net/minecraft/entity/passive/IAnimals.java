// Stand-in for the game's IAnimals: marks animals.
package net.minecraft.entity.passive;

public interface IAnimals {
}
