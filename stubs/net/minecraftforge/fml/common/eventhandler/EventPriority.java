// Stand-in for Forge's EventPriority: handlers run in declaration order, HIGHEST first.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
