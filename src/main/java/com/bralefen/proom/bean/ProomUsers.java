package com.bralefen.proom.bean;

import java.util.List;

/**
 * The seated users of the party room, as the sync pull sends them.
 */
public class ProomUsers {

    private List<ProomUser> users;

    public List<ProomUser> getUsers() {
        return users;
    }
}
