package net.minecraft.world.entity;

/** Stand-in for the host's EquipmentSlot: the two hands (no armour in the stand-in). */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND
}
