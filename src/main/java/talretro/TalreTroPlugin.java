/*
 * Records why a farmland block turned back into dirt, either trampled by an entity or dried out,
 * and shows that record in the action bar to any player looking at the block. Listeners save a
 * DestroyRecord keyed by world UUID and coordinates in a concurrent map, and planting a crop on
 * that farmland deletes it. A repeating task ray-traces each online player's view and sends an
 * English or Chinese summary when the block hit has a record and no crop above it. A trample marks
 * its block for one tick so that a fade of the same block in that tick is not also saved as
 * drying.
 */
package talretro;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.RayTraceResult;

public final class TalreTroPlugin extends JavaPlugin implements Listener {

    private enum Cause { TRAMPLE, DRY }

    /**
     * Holds the block above the farmland at save time; age and maxAge are -1 when that block is
     * air or has no age data.
     */
    private record CropSnap(Material type, int age, int maxAge) {}

    /**
     * The world UUID keeps equal coordinates in different worlds apart, and record equality lets
     * keys built from separate Block objects match.
     */
    private record BlockKey(UUID worldId, int x, int y, int z) {
        static BlockKey of(Block block) {
            return new BlockKey(block.getWorld().getUID(), block.getX(), block.getY(), block.getZ());
        }
    }

    /**
     * For DRY records actorType and actorName are null and actorIsPlayer is false.
     */
    private record DestroyRecord(
            long timeMillis,
            Cause cause,
            EntityType actorType,
            String actorName,
            boolean actorIsPlayer,
            Material cropType,
            int cropAge,
            int cropMaxAge,
            String worldName,
            String worldKey,
            int x,
            int y,
            int z
    ) {}

    /**
     * Ray-trace reach in blocks.
     */
    private static final double LOOK_RANGE = 8.0;
    /**
     * Times are shown in the server's default time zone, not the viewer's.
     */
    private static final DateTimeFormatter TIME_FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Holds one record per farmland block, and a later save for the same block replaces the
     * earlier one.
     */
    private final Map<BlockKey, DestroyRecord> records = new ConcurrentHashMap<>();

    // Farmland trampled this tick, so the following fade is not recorded as drying out
    private final Set<BlockKey> trampledThisTick = ConcurrentHashMap.newKeySet();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        // Starts after 10 ticks, then repeats every 5 ticks on the main thread, about four times a
        // second at 20 ticks per second.
        getServer().getScheduler().runTaskTimer(this, this::tickLook, 10L, 5L);
        getLogger().info("TalreTro enabled");
    }

    @Override
    public void onDisable() {
        records.clear();
        trampledThisTick.clear();
        getLogger().info("TalreTro disabled");
    }

    // =========================================================================
    // Event listeners
    // =========================================================================

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        Block block = event.getBlock();

        // An entity turning a block into a crop means the farmland below it is in use again, so
        // its old record is dropped.
        if (isCrop(event.getTo())) {
            records.remove(BlockKey.of(block.getRelative(BlockFace.DOWN)));
            return;
        }

        // Only farmland becoming dirt counts as a trample; other entity block changes are ignored.
        if (block.getType() != Material.FARMLAND) return;
        if (event.getTo() != Material.DIRT) return;

        BlockKey key = BlockKey.of(block);
        // The crop above is read here, while the event is still in progress, so the snapshot can
        // still see what stood on the farmland.
        save(block, Cause.TRAMPLE, event.getEntity());

        trampledThisTick.add(key);
        // The mark lasts only until the next tick, when this scheduled task removes it.
        Bukkit.getScheduler().runTask(this, () -> trampledThisTick.remove(key));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockFade(BlockFadeEvent event) {
        Block block = event.getBlock();
        if (block.getType() != Material.FARMLAND) return;
        if (event.getNewState().getType() != Material.DIRT) return;

        // Stops a trample from being saved a second time as drying out in the same tick.
        if (trampledThisTick.contains(BlockKey.of(block))) return;

        save(block, Cause.DRY, null);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlantCrop(BlockPlaceEvent event) {
        Block placed = event.getBlockPlaced();
        // Covers crops planted by hand; replanting deletes the record of the farmland under them.
        if (!isCrop(placed.getType())) return;

        Block farmland = placed.getRelative(BlockFace.DOWN);
        records.remove(BlockKey.of(farmland));
    }

    private void tickLook() {
        // Skips ray tracing for every player while nothing is recorded.
        if (records.isEmpty()) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            showIfLooking(player);
        }
    }

    private void showIfLooking(Player player) {
        DestroyRecord record = findLookedAtRecord(player);
        if (record == null) return;

        boolean zh = isChinese(player);

        Component message = Component.text(zh ? "破坏记录  " : "Destroyed  ", NamedTextColor.GOLD)
                .append(causeLabel(record.cause, zh).color(NamedTextColor.YELLOW))
                .append(sep())
                .append(actorLabel(record, zh).color(NamedTextColor.AQUA))
                .append(sep())
                .append(cropLabel(record, zh).color(NamedTextColor.GREEN))
                .append(sep())
                .append(Component.text(TIME_FMT.format(Instant.ofEpochMilli(record.timeMillis)), NamedTextColor.GRAY));

        // Each run sends the message again, so it stays on screen only while the player keeps
        // looking.
        player.sendActionBar(message);
    }

    private DestroyRecord findLookedAtRecord(Player player) {
        // Fluids are passed through, so water between the player and the farmland does not block
        // the trace.
        RayTraceResult result = player.rayTraceBlocks(LOOK_RANGE, FluidCollisionMode.NEVER);
        if (result == null || result.getHitBlock() == null) return null;

        Block hit = result.getHitBlock();

        // Looking straight at a crop also clears the record of the farmland under it, so this
        // lookup can change the map.
        if (isCrop(hit.getType())) {
            records.remove(BlockKey.of(hit.getRelative(BlockFace.DOWN)));
            return null;
        }

        DestroyRecord record = records.get(BlockKey.of(hit));
        if (record == null) return null;

        // A crop on recorded farmland means it was replanted in a way no listener saw, so the
        // stale record is removed instead of shown.
        if (isCrop(hit.getRelative(BlockFace.UP).getType())) {
            records.remove(BlockKey.of(hit));
            return null;
        }
        return record;
    }

    private void save(Block farmland, Cause cause, Entity actor) {
        World world = farmland.getWorld();
        CropSnap crop = snapshotCrop(farmland);

        boolean actorIsPlayer = actor instanceof Player;
        String actorName = null;
        EntityType actorType = null;

        // Players are saved by account name; other entities keep only their custom name, which may
        // be null.
        if (actor instanceof Player p) {
            actorName = p.getName();
            actorType = EntityType.PLAYER;
        } else if (actor != null) {
            actorType = actor.getType();
            actorName = actor.getCustomName();
        }

        DestroyRecord record = new DestroyRecord(
                System.currentTimeMillis(),
                cause,
                actorType,
                actorName,
                actorIsPlayer,
                crop.type(),
                crop.age(),
                crop.maxAge(),
                world.getName(),
                world.getKey().toString(),
                farmland.getX(),
                farmland.getY(),
                farmland.getZ()
        );

        // Uses the same key scheme as the lookups, so a trample and a later dry save of one block
        // overwrite each other.
        records.put(BlockKey.of(farmland), record);
    }

    private static CropSnap snapshotCrop(Block farmland) {
        Block above = farmland.getRelative(BlockFace.UP);
        Material type = above.getType();
        // Air or a block without age data still keeps its material, with -1 ages, so cropLabel can
        // tell these cases apart.
        if (type.isAir() || !(above.getBlockData() instanceof Ageable ageable)) {
            return new CropSnap(type, -1, -1);
        }
        return new CropSnap(type, ageable.getAge(), ageable.getMaximumAge());
    }

    private static boolean isChinese(Player player) {
        Locale locale = player.locale();
        // Compares only the language part, so both simplified and traditional Chinese locales get
        // the Chinese text.
        return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * Lists only plants that grow on farmland and whose presence means the farmland was replanted.
     */
    private static boolean isCrop(Material type) {
        return switch (type) {
            case WHEAT, CARROTS, POTATOES, BEETROOTS,
                 TORCHFLOWER_CROP, PITCHER_CROP,
                 PUMPKIN_STEM, ATTACHED_PUMPKIN_STEM,
                 MELON_STEM, ATTACHED_MELON_STEM -> true;
            default -> false;
        };
    }

    private static Component sep() {
        return Component.text(" | ", NamedTextColor.DARK_GRAY);
    }

    private static Component causeLabel(Cause cause, boolean zh) {
        return Component.text(switch (cause) {
            case TRAMPLE -> zh ? "踩踏" : "Trampled";
            case DRY     -> zh ? "干涸" : "Dried out";
        });
    }

    private static Component actorLabel(DestroyRecord record, boolean zh) {
        // Drying has no actor, so a fixed explanation is shown in its place.
        if (record.cause == Cause.DRY)
            return Component.text(zh ? "附近缺水, 自然变回泥土" : "No nearby water, reverted to dirt");

        if (record.actorIsPlayer)
            return Component.text((zh ? "玩家 " : "Player ") + record.actorName);

        // A translatable key lets each client show the entity type in its own language.
        Component base = record.actorType != null
                ? Component.translatable(record.actorType.translationKey())
                : Component.text(zh ? "未知" : "Unknown");

        if (record.actorName == null || record.actorName.isBlank()) return base;
        return base.append(Component.text(" (" + record.actorName + ")"));
    }

    private static Component cropLabel(DestroyRecord record, boolean zh) {
        Material type = record.cropType;
        // A null type is handled here too, although save always stores a material.
        if (type == null || type.isAir()) return Component.text(zh ? "空耕地" : "Empty farmland");

        TranslatableComponent base = Component.translatable(type.translationKey());

        // A non-crop block, or a crop saved without age data, is shown by name only.
        if (!isCrop(type) || record.cropAge < 0) return base;

        // For example wheat saved at age 7 of 7 shows mature, while age 3 of 7 shows growing 3/7.
        if (record.cropAge >= record.cropMaxAge)
            return base.append(Component.text(zh ? " (成熟)" : " (mature)"));

        return base.append(Component.text(
                zh ? " (生长中 " + record.cropAge + "/" + record.cropMaxAge + ")"
                   : " (growing " + record.cropAge + "/" + record.cropMaxAge + ")"));
    }
}
