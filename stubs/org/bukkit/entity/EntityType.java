// Stand-in for the Paper API.
package org.bukkit.entity;

import java.util.Locale;

import net.kyori.adventure.translation.Translatable;

/**
 * Holds only three types, far fewer than Paper's EntityType, with keys of the same
 * entity.minecraft form.
 */
public enum EntityType implements Translatable {
    PLAYER, ZOMBIE, VILLAGER;

    @Override
    public String translationKey() { return "entity.minecraft." + name().toLowerCase(Locale.ROOT); }
}
