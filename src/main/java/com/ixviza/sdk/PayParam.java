/*
 * Mutable order fields, all public, plus the PayCallback that receives the result.
 */
package com.ixviza.sdk;

public class PayParam {
	public String subject;
	public float amount;
	public String cpOrderNo;
	public String roleId;
	public String roleName;
	public String serverId;
	public String customInfo;
	public PayCallback callback;
}
