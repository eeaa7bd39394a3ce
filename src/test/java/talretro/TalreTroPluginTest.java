/*
 * Runs the plug-in on the stub server and checks what a player looking at a field is shown. JUnit
 * builds a new instance for each test, so each test gets a new server, world and wheat field, and
 * the plug-in is loaded from plugin.yml before it runs. A test fires trample, fade, place or
 * change events through the PluginManager. It then adds a player looking down at a block, advances
 * ten ticks and reads the action bar. The bar is expected to name the cause, the actor and the
 * crop's growth, in English or Chinese, and to be null where nothing is recorded.
 */
package talretro;

import static org.bukkit.Material.*;
import static org.bukkit.block.BlockFace.UP;
import static org.junit.jupiter.api.Assertions.*;
import static talretro.Example.*;

import java.util.List;
import java.util.Locale;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.*;

class TalreTroPluginTest {
    private final Server server = new Server();
    private final World world = new World("world");
    /**
     * Farmland at x 0, y 64, with wheat of age 3 above it at y 65.
     */
    private final Block field = farmland(world, 0, WHEAT, 3);
    /**
     * A null custom name, so the expected text for this zombie has no name in brackets.
     */
    private final Entity zombie = new Entity(EntityType.ZOMBIE, null);
    private JavaPlugin plugin;
    /**
     * Read by shownAt for each new player, so a test can switch it before looking.
     */
    private Locale locale = Locale.ENGLISH;

    @BeforeEach
    void start() throws Exception {
        plugin = server.loadPlugin();
    }

    // What a new player looking down at the block sees, less the time
    private String shownAt(Block block) {
        Player player = lookingDown("Alex", locale, block);
        // Players from earlier calls stay online, so later advances also refresh their bars.
        server.getOnlinePlayers().add(player);
        server.getScheduler().advance(10);
        String text = player.actionBar();
        return text == null ? null : text.substring(0, text.length() - 19);
    }

    @Test
    void startAndStop() throws Exception {
        fade(server, field);
        assertNotNull(shownAt(field));
        plugin.onDisable();
        // After onDisable, a player added later must get no bar at all.
        assertNull(shownAt(field));
    }

    @Test
    void trampleByPlayer() throws Exception {
        // A Player as the trampler is expected to show as "Player" with its name, not as a mob
        // key.
        trample(server, lookingDown("Steve", Locale.ENGLISH, field), field);
        assertEquals("Destroyed  Trampled | Player Steve | block.minecraft.wheat (growing 3/7) | ",
                shownAt(field));
    }

    @Test
    void replantForgetsTheRecord() throws Exception {
        trample(server, zombie, field);
        field.setType(FARMLAND);
        Block crop = field.getRelative(UP);
        crop.setType(WHEAT);
        server.getPluginManager().callEvent(new BlockPlaceEvent(crop));
        // With the crop gone, the ray reaches the farmland itself, which must then show nothing.
        crop.setType(AIR);
        assertNull(shownAt(field));
    }

    @Test
    void chineseLocale() throws Exception {
        trample(server, lookingDown("Steve", Locale.ENGLISH, field), field);
        locale = Locale.CHINESE;
        assertEquals("破坏记录  踩踏 | 玩家 Steve | block.minecraft.wheat (生长中 3/7) | ", shownAt(field));
    }

    @Test
    void mobTypeWithCustomNameOnlyWhenSetAndMatureCrop() throws Exception {
        Block mature = farmland(world, 4, CARROTS, 7);
        trample(server, new Entity(EntityType.ZOMBIE, "Grumpy"), field);
        trample(server, zombie, mature);
        assertEquals("Destroyed  Trampled | entity.minecraft.zombie (Grumpy) | block.minecraft.wheat (growing 3/7) | ",
                shownAt(field));
        assertEquals("Destroyed  Trampled | entity.minecraft.zombie | block.minecraft.carrots (mature) | ",
                shownAt(mature));
    }

    @Test
    void dryOutOnceTheTickOfATrampleIsOver() throws Exception {
        trample(server, zombie, field);
        // One tick later the trample's tick is over, so the next fade is expected to be recorded
        // as a dry-out and to replace the trample.
        server.getScheduler().advance(1);
        field.setType(FARMLAND);
        fade(server, field);
        assertEquals("Destroyed  Dried out | No nearby water, reverted to dirt | Empty farmland | ", shownAt(field));
    }

    @Test
    void onlyFarmlandTurningToDirtIsRecorded() throws Exception {
        server.getPluginManager().callEvent(new EntityChangeBlockEvent(zombie, field, AIR));
        server.getPluginManager().callEvent(new BlockFadeEvent(field, new BlockState(AIR)));
        field.setType(DIRT);
        // The farmland is dirt by now, so this trample changes dirt and is expected to leave no
        // record.
        trample(server, zombie, field);
        assertNull(shownAt(field));
    }

    @Test
    void cropsClearTheRecord() throws Exception {
        List<Block> fields = List.of(field, farmland(world, 8, AIR, 0), farmland(world, 12, AIR, 0));
        for (Block block : fields) trample(server, zombie, block);
        // A villager plants on the first; Sam sees the second under a crop; the third's crop is looked at
        server.getPluginManager().callEvent(new EntityChangeBlockEvent(new Entity(EntityType.VILLAGER, null), field.getRelative(UP), WHEAT));
        farmland(world, 8, WHEAT, 0);
        // Sam looks along +x from x 5.5 at y 64, so at d 2.5 he reaches the second farmland at x 8
        // while a crop stands on it.
        server.getOnlinePlayers().add(new Player("Sam", Locale.ENGLISH, world.getBlockAt(5, 64, 0), 1, 0, 0));
        shownAt(farmland(world, 12, WHEAT, 0));
        for (Block block : fields) {
            block.getRelative(UP).setType(AIR);
            assertNull(shownAt(block));
        }
    }
}
