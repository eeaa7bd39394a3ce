// Stand-in for the Paper API: a world of blocks, air where nothing was set.
package org.bukkit;

import java.util.*;

import net.kyori.adventure.key.Key;
import org.bukkit.block.Block;

public class World {
    public final Map<Block, Material> types = new HashMap<>();
    public final Map<Block, Integer> ages = new HashMap<>();
    private final UUID uid = UUID.randomUUID();
    private final String name;

    public World(String name) { this.name = name; }

    public UUID getUID() { return uid; }

    public String getName() { return name; }

    public Key getKey() { return Key.key(name); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
}
