/* Plain stand-in for Minecraft 1.16.5's PlayerList: here only the server's view distance. */
package net.minecraft.server.management;

public class PlayerList {
    private final int viewDistance;

    public PlayerList(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    /** getViewDistance, in chunks */
    public int func_72395_o() {
        return viewDistance;
    }
}
