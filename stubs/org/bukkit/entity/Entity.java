// Stand-in for the Paper API.
package org.bukkit.entity;

public class Entity {
    private final EntityType type;
    private final String customName;

    /**
     * Type and custom name are fixed here, and the setCustomName that Paper entities offer is
     * missing.
     */
    public Entity(EntityType type, String customName) {
        this.type = type;
        this.customName = customName;
    }

    public EntityType getType() { return type; }

    public String getCustomName() { return customName; }
}
