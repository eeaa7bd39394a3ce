// Stand-in for the Paper API.
package org.bukkit.event.block;

import org.bukkit.block.*;

public record BlockFadeEvent(Block getBlock, BlockState getNewState) {}
