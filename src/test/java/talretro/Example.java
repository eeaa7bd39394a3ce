package talretro;

import static org.bukkit.Material.*;
import static org.bukkit.block.BlockFace.UP;

import java.util.Locale;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.plugin.java.JavaPlugin;

// Does the server's part in one short run: a farm, two players, a trample and a dry-out.
public final class Example {

    public static void main(String[] args) throws Exception {
        // Creating the server sets the static server that JavaPlugin.getServer returns, so it
        // comes before the plug-in loads.
        Server server = new Server();
        JavaPlugin plugin = server.loadPlugin();
        World world = new World("world");
        Block wheat = farmland(world, 0, WHEAT, 5);
        Block empty = farmland(world, 4, AIR, 0);
        server.getOnlinePlayers().add(lookingDown("Alex", Locale.ENGLISH, wheat));
        server.getOnlinePlayers().add(lookingDown("Lin", Locale.CHINESE, empty));
        trample(server, new Entity(EntityType.ZOMBIE, "Grumpy"), wheat);
        fade(server, empty);
        server.getScheduler().advance(10);
        plugin.onDisable();
    }

    static Block farmland(World world, int x, Material crop, int age) {
        Block farmland = world.getBlockAt(x, 64, 0);
        farmland.setType(FARMLAND);
        farmland.getRelative(UP).setType(crop);
        farmland.getRelative(UP).setAge(age);
        return farmland;
    }

    static Player lookingDown(String name, Locale locale, Block block) {
        // The eye is two blocks above the farmland and looks straight down. With farmland at y=64,
        // the crop is at 65 and the eye at 66, so the crop is seen, or the farmland where the crop
        // is air.
        return new Player(name, locale, block.getRelative(UP).getRelative(UP), 0, -1, 0);
    }

    // As the game does: a trample is followed by a fade of the same farmland in the same tick
    static void trample(Server server, Entity entity, Block farmland) throws Exception {
        server.getPluginManager().callEvent(new EntityChangeBlockEvent(entity, farmland, DIRT));
        fade(server, farmland);
    }

    // The farmland becomes dirt and the crop on it breaks
    static void fade(Server server, Block farmland) throws Exception {
        // Called before the change, so handlers still find farmland and its crop.
        server.getPluginManager().callEvent(new BlockFadeEvent(farmland, new BlockState(DIRT)));
        farmland.setType(DIRT);
        farmland.getRelative(UP).setType(AIR);
    }
}
