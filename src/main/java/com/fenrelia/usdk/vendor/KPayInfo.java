/*
 * Parses a JSON payment string into public fields. Ids and amounts default to "0" and descriptive
 * fields to "" when a key is absent. for_review is accepted as a string or a number. A failure
 * inside the try is logged, and every field after the failing key stays null, with forReview
 * staying 0.
 */
package com.fenrelia.usdk.vendor;

import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class KPayInfo {
	public String uid;
	public String productId;
	public String orderId;
	public String productName;
	public String productDesc;
	public String productUnit;
	public String productUnitPrice;
	public String productQuantity;
	public String totalAmount;
	public String payAmount;
	public String currencyName;
	public String roleId;
	public String roleName;
	public String roleLevel;
	public String vipLevel;
	public String serverId;
	public String serverName;

	public String zoneId;
	public String partyName;
	public String balance;
		
	public String customInfo;
	public String gameTradeNo;
	public String gameCallBackURL;

	public String additionalParams;
	public String transaction_id;
	public String game_amount;
	public String payType;
	public String openId;
	public int forReview;
	
	/**
	 * JSON封装的支付对象
	 * @param payInfo: 封装支付对象数据
	 */
	public KPayInfo(String payInfo){
		// Parsing is outside the try, so malformed JSON or a non-object value throws out of the
		// constructor.
		JsonObject jsonObject = Json.parse(payInfo).asObject();
		try {
			// The default applies only when the key is missing. A present non-string value such as
			// 5 makes minimal-json throw, which lands in the catch.
			this.uid = jsonObject.getString("uid", "0");
			this.productId = jsonObject.getString("productId", "0");
			this.openId = jsonObject.getString("openId", "0");
			this.orderId = jsonObject.getString("orderId", "0");
			this.productName = jsonObject.getString("productName", "");
			this.productDesc = jsonObject.getString("productDesc", "");
			this.productUnit = jsonObject.getString("productUnit", "");
			this.productUnitPrice = jsonObject.getString("productUnitPrice", "0");
			this.productQuantity = jsonObject.getString("productQuantity", "0");
			this.totalAmount = jsonObject.getString("totalAmount", "0");
			this.payAmount = jsonObject.getString("payAmount", "0");
			this.currencyName = jsonObject.getString("currencyName", "");
			this.roleId = jsonObject.getString("roleId", "");
			this.roleName = jsonObject.getString("roleName", "");
			this.roleLevel = jsonObject.getString("roleLevel", "");
			this.vipLevel = jsonObject.getString("vipLevel", "");
			this.serverId = jsonObject.getString("serverId", "");
			this.serverName = jsonObject.getString("serverName", "");

			this.zoneId = jsonObject.getString("zoneId", "");
			this.partyName = jsonObject.getString("partyName", "");
			this.balance = jsonObject.getString("balance", "");

			this.customInfo = jsonObject.getString("customInfo", "");
			this.gameTradeNo = jsonObject.getString("gameTradeNo", "");
			this.gameCallBackURL = jsonObject.getString("gameCallBackURL", "");

			this.additionalParams = jsonObject.getString("additionalParams", "");
			this.transaction_id = jsonObject.getString("transaction_id", "");
			this.game_amount = jsonObject.getString("game_amount", "0");
			// The JSON key is pay_type, which differs from the field name.
			this.payType = jsonObject.getString("pay_type", "");

			// for_review may arrive either as a string or as a number
			JsonValue forReviewValue = jsonObject.get("for_review");
			// A missing key or JSON null leaves forReview at 0. "1" goes through Integer.valueOf
			// to give 1, and the number 1 goes through asInt to give 1. A non-numeric string
			// throws into the catch.
			if (forReviewValue != null && !forReviewValue.isNull()){
				if(forReviewValue.isString())
					this.forReview = Integer.valueOf(forReviewValue.asString());
				else
					this.forReview = forReviewValue.asInt();
			}

		} catch (Exception e) {
			Log.e("KPayInfo", e.getMessage());
		}
	}
}
