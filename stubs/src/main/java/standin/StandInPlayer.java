package standin;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/** Stand-in for an online player: its name, op and permissions, and the client that keeps its chat, sounds and tab list. */
public abstract class StandInPlayer extends Sender implements Player {
    public final String name;
    public final Connection connection = new Connection();
    public final List<Sound> sounds = new CopyOnWriteArrayList<>();
    private final boolean op;
    private final Collection<String> permissions;

    protected StandInPlayer(String name, boolean op, Collection<String> permissions) {
        super("[" + name + "] ");
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    @Override
    public boolean isOp() { return op; }

    @Override
    public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    @Override
    public Location getLocation() { return new Location(); }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
        System.out.println("[" + name + "] sound " + sound);
    }
}
