// Stand-in for the Paper API.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public record EntityChangeBlockEvent(Entity getEntity, Block getBlock, Material getTo) {}
