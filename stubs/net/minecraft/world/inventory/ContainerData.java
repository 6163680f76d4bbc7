package net.minecraft.world.inventory;

/** Stand-in for the host's ContainerData: a row of ints a menu syncs from server to client. */
public interface ContainerData {
    int get(int id);

    void set(int id, int value);

    /** How many values there are. */
    int getCount();
}
