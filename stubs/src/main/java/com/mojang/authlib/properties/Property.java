package com.mojang.authlib.properties;

/** Stand-in for authlib's Property: a signed profile property such as the skin's textures. */
public record Property(String name, String value, String signature) {
}
