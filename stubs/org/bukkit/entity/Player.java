// Stand-in for the Paper API: looks along a line; prints and keeps its action bar.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.FluidCollisionMode;
import org.bukkit.block.Block;
import org.bukkit.util.RayTraceResult;

public class Player extends Entity implements Audience {
    private final String name;
    private final Locale locale;
    private final Block eye;
    private final double[] direction;
    private String actionBar;

    public Player(String name, Locale locale, Block eye, double... direction) {
        super(EntityType.PLAYER, null);
        this.name = name;
        this.locale = locale;
        this.eye = eye;
        this.direction = direction;
    }

    public String getName() { return name; }

    public Locale locale() { return locale; }

    public String actionBar() { return actionBar; }

    /**
     * Samples a point every 0.05 along direction from the centre of the eye block and returns the
     * first block that is not air. The fluid mode is ignored and the direction is not normalized,
     * unlike Paper, which traces from the exact eye location along a unit vector. Looking down
     * from y 66, d 0.55 gives floor(66.5 - 0.55) = 65, the crop block; if that block is air, d
     * 1.55 reaches the farmland at 64.
     */
    public RayTraceResult rayTraceBlocks(double maxDistance, FluidCollisionMode mode) {
        for (double d = 0; d <= maxDistance; d += 0.05) {
            Block block = eye.getWorld().getBlockAt(along(eye.getX(), 0, d), along(eye.getY(), 1, d), along(eye.getZ(), 2, d));
            if (!block.getType().isAir()) return new RayTraceResult(block);
        }
        return null;
    }

    private int along(int from, int axis, double d) { return (int) Math.floor(from + 0.5 + direction[axis] * d); }

    @Override
    public void sendActionBar(Component message) {
        actionBar = PlainTextComponentSerializer.plainText().serialize(message);
        System.out.writeBytes((name + ": " + actionBar + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
