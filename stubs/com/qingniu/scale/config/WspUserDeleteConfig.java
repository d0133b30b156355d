// Stand-in for the maker's list of user slots to delete on the next Wi-Fi (WSP) connection.
package com.qingniu.scale.config;

import com.qingniu.scale.wsp.model.send.VisitUser;

import java.util.List;

public final class WspUserDeleteConfig {
    private static final WspUserDeleteConfig INSTANCE = new WspUserDeleteConfig();

    private volatile List<VisitUser> deleteUser;

    private WspUserDeleteConfig() {
    }

    public static WspUserDeleteConfig getInstance() {
        return INSTANCE;
    }

    public void setDeleteUser(List<VisitUser> deleteUser) {
        this.deleteUser = deleteUser;
    }

    /** @return the last list set, or null before any */
    public List<VisitUser> getDeleteUser() {
        return deleteUser;
    }
}
