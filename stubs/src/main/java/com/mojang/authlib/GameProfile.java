package com.mojang.authlib;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.properties.Property;

/** Stand-in for authlib's GameProfile: an account's id, name and properties (the skin under "textures"). */
public class GameProfile {
    private final UUID id;
    private final String name;
    private final Map<String, Property> properties = new ConcurrentHashMap<>();

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    public Map<String, Property> getProperties() { return properties; }
}
