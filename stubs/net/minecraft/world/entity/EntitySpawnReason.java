// Stand-in for Minecraft's EntitySpawnReason: why an entity is created.
package net.minecraft.world.entity;

/**
 * Only two of Minecraft's spawn reasons.
 */
public enum EntitySpawnReason { MOB_SUMMONED, LOAD }
