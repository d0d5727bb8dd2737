// Stand-in for the third-party report SDK "com.sdk.reported" (outside code, not on a registry).
// Role data of a role report.
package com.sdk.reported.entity;

public class RoleEntity {

    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "RoleEntity{roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", serverId=" + serverId + ", vipLevel=" + vipLevel + "}";
    }
}
