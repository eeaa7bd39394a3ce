// Stand-in for the Paper API.
package org.bukkit.block;

import org.bukkit.*;
import org.bukkit.block.data.*;

public record Block(World getWorld, int getX, int getY, int getZ) {
    public Material getType() { return getWorld.types.getOrDefault(this, Material.AIR); }

    /**
     * Only the type changes, so an age stored by setAge stays for a later ageable type, while
     * Paper's setType resets the block data to the type's default.
     */
    public void setType(Material type) { getWorld.types.put(this, type); }

    public void setAge(int age) { getWorld.ages.put(this, age); }

    public Block getRelative(BlockFace face) { return new Block(getWorld, getX, getY + (face == BlockFace.UP ? 1 : -1), getZ); }

    public BlockData getBlockData() {
        int maxAge = getType().maxAge;
        return maxAge > 0 ? new Ageable(getWorld.ages.getOrDefault(this, 0), maxAge) : new BlockData() {};
    }
}
