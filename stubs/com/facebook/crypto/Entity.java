// Stand-in for Facebook Conceal's Entity: the name a value is encrypted under.
package com.facebook.crypto;

public class Entity {
    private final String name;

    private Entity(String name) {
        this.name = name;
    }

    public static Entity create(String name) {
        return new Entity(name);
    }

    public String getName() {
        return name;
    }
}
