/*
 * Part of the in-memory replacement of the app's web API (stubs/server), used by the tests and the start command;
 * it is not built into the app. Session: what a login token stands for.
 */
package apiserver;

public final class Session {
    public final String token;
    public final int userId;
    public final int outletId;
    public final int roleId;
    public final int groupId;

    public Session(String token, int userId, int outletId, int roleId, int groupId) {
        this.token = token;
        this.userId = userId;
        this.outletId = outletId;
        this.roleId = roleId;
        this.groupId = groupId;
    }
}
