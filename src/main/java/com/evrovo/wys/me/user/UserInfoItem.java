package com.evrovo.wys.me.user;

/**
 * One row of the profile list: its id (which the click switch uses), title, value and whether a
 * tap edits it.
 */
public class UserInfoItem {
    private final int id;
    private final String title;
    private final String value;
    private final boolean enable;

    public UserInfoItem(int id, String title, String value, boolean enable) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }
}
