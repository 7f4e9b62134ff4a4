package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.properties.Property;

/** Stand-in for a player's connection (PlayerConnection of both versions): the packets sent to it, as its client keeps them. */
public class Connection {
    /** One line of the tab list. */
    public record Entry(UUID id, String name, int ping, String gameMode, Property textures) {
    }

    private final Map<UUID, Entry> tab = new LinkedHashMap<>();

    public synchronized void sendPacket(InfoPacket packet) { packet.applyTo(tab); }

    public synchronized List<Entry> tabList() { return new ArrayList<>(tab.values()); }
}
