/*
 * Plain bean of role data handed to FDUserAdapter.submitExtraData. Every field is zero or null
 * until its setter runs, and nothing is validated.
 */
package com.bridevan.sdk;

/**
 * Role data the game submits; dataType 2 to 5 name the event.
 */
public class UserExtraData {
	private int dataType;
	/**
	 * createTime is a long, while moneyNum, serverID and vipLv are ints.
	 */
	private long createTime;
	private int moneyNum;
	private String roleID;
	/**
	 * roleLevel is held as text, not as a number.
	 */
	private String roleLevel;
	private String roleName;
	/**
	 * serverID is an int here, whereas PayParams carries its server id as a string.
	 */
	private int serverID;
	private String serverName;
	private String unionName;
	private int vipLv;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getUnionName() {
		return unionName;
	}

	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}

	public int getVipLv() {
		return vipLv;
	}

	public void setVipLv(int vipLv) {
		this.vipLv = vipLv;
	}
}
