package com.zalririx.dj_player;

/**
 * One of the device's audio playlists: its id and name.
 */
public class plistmodel {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
