package standin;

import com.mojang.authlib.GameProfile;

/** The server-internal player of both versions (their EntityPlayer): profile, ping, game mode and connection. */
public abstract class Human {
    public int ping;
    public Connection playerConnection;
    private final GameProfile profile;

    protected Human(GameProfile profile) { this.profile = profile; }

    public GameProfile getProfile() { return profile; }

    public String getName() { return profile.getName(); }

    protected abstract Enum<?> gameMode();
}
