// Stand-in for the Bukkit API (org.bukkit.entity.EntityType): the stand-in server's two kinds.
package org.bukkit.entity;

public enum EntityType { ARMOR_STAND, PLAYER }
