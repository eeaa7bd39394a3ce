// Stand-in for the Paper API.
package org.bukkit.block.data;

public record Ageable(int getAge, int getMaximumAge) implements BlockData {}
