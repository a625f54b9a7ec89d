/*
 * Parses a JSON role string into public fields, defaulting uid and roleId to "0", both levels to
 * "1" and everything else to "".
 */
package com.fenrelia.usdk.vendor;

import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

public class KRoleInfo {
	public String uId;
	public String roleId;
	public String roleType;
	public String roleLevel;
	public String vipLevel;
	public String serverId;
	public String zoneId;

	public String roleName;
	public String serverName;
	public String zoneName;
	public String partyName;
	public String gender;
	public String balance;
	public String roleCreateTime;
	/**
	 * JSON封装的用户对象
	 * @param roleInfo
	 */
	public KRoleInfo(String roleInfo){
		// Outside the try, so invalid JSON or a non-object throws to the caller.
		JsonObject jsonObject = Json.parse(roleInfo).asObject();
		try {
			// The JSON key uid is stored in the field uId.
			this.uId = jsonObject.getString("uid", "0");
			this.roleId = jsonObject.getString("roleId", "0");
			this.roleType = jsonObject.getString("roleType", "");
			// Missing levels default to "1" here, while KPayInfo defaults its roleLevel and
			// vipLevel to "".
			this.roleLevel = jsonObject.getString("roleLevel", "1");
			this.vipLevel = jsonObject.getString("vipLevel", "1");
			this.serverId = jsonObject.getString("serverId", "");
			this.zoneId = jsonObject.getString("zoneId", "");

			this.roleName = jsonObject.getString("roleName", "");
			this.serverName = jsonObject.getString("serverName", "");
			this.zoneName = jsonObject.getString("zoneName", "");
			this.partyName = jsonObject.getString("partyName", "");
			this.gender = jsonObject.getString("gender", "");
			this.balance = jsonObject.getString("balance", "");
			this.roleCreateTime = jsonObject.getString("roleCreateTime", "");
		} catch (Exception e) {
			// Fields read before the failing key keep their values, and later ones stay null.
			Log.e("KRoleInfo", e.getMessage());
		}
	}
}
