package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

/** The player info packet of both versions: it takes each player's tab entry when built; the client applies its action. */
public class InfoPacket {
    private final String action;
    private final List<Connection.Entry> entries = new ArrayList<>();

    protected InfoPacket(Enum<?> action, Human... players) {
        this.action = action.name();
        for (Human player : players) {
            GameProfile profile = player.getProfile();
            entries.add(new Connection.Entry(profile.getId(), profile.getName(), player.ping, player.gameMode().name(),
                    profile.getProperties().get("textures")));
        }
    }

    void applyTo(Map<UUID, Connection.Entry> tab) {
        for (Connection.Entry entry : entries) {
            switch (action) {
                case "ADD_PLAYER" -> tab.put(entry.id(), entry);
                case "UPDATE_LATENCY" -> tab.computeIfPresent(entry.id(), (id, shown) ->
                        new Connection.Entry(id, shown.name(), entry.ping(), shown.gameMode(), shown.textures()));
                case "REMOVE_PLAYER" -> tab.remove(entry.id());
            }
        }
    }
}
