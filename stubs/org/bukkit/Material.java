// Stand-in for the Paper API.
package org.bukkit;

import java.util.Locale;

import net.kyori.adventure.translation.Translatable;

public enum Material implements Translatable {
    AIR, FARMLAND, DIRT, WHEAT(7), CARROTS(7), POTATOES(7), BEETROOTS(3), TORCHFLOWER_CROP(1), PITCHER_CROP(4),
    PUMPKIN_STEM(7), ATTACHED_PUMPKIN_STEM, MELON_STEM(7), ATTACHED_MELON_STEM;

    /**
     * Paper's Material has no such field. Here getBlockData reads it, and a value above zero makes
     * a block Ageable.
     */
    public final int maxAge;

    Material() { this(0); }

    Material(int maxAge) { this.maxAge = maxAge; }

    public boolean isAir() { return this == AIR; }

    @Override
    public String translationKey() { return "block.minecraft." + name().toLowerCase(Locale.ROOT); }
}
