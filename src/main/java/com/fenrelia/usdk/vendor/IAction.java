/*
 * Defines the contract for reporting native results back to Unity. Each result code carries a
 * fixed integer, and a NativeToUnity overload sends it with or without an action string.
 */
package com.fenrelia.usdk.vendor;

public interface IAction
{
	public enum ActionErrorCode
	{
		InitSuccess(0),
		InitFail(1),
		LoginSuccess(2),
		LoginCancel(3),
		LoginFail(4),
		LogoutFinish(5),
		ExitFail(6),
		ExitSuccess(7),
		PaySuccess(8),
		PayCancel(9),
		PayFail(10),
		PayProgress(11),
		PayOthers(12),
		EnterGame(13),
		KickOutGame(14),
		RefreshAccount(15),
		QueryPrice(16),
		ShareSuccess(17),
		ShareFailure(18),
		AgreementAgree(19),
		AgreementDisagree(20),
		CommunityClose(21),
		PayRestore(22),
		PayProdustList(23),
		QueryYidunResult(24),
		/**
		 * Code 25 is skipped, so from here on getCode differs from ordinal(): FireBaseTokenResult
		 * has ordinal 25 but code 26.
		 */
		FireBaseTokenResult(26),
		AIHelperNewMessage(27),
		AdjustIdsResult(28),
		PayAdditionalParams(29),			// 支付时候的自定义字段返回到项目
		FillCodeBindAccount(30),			// 填写绑定码分享者
		BindAccount(31),					// 绑定帐号
		AppFlyerIdResult(32);

		ActionErrorCode(int code)
		{
			this.mCode = code;
		}
		
		/**
		 * Returns the fixed integer given in the declaration, not the enum position.
		 */
		public int getCode() { return mCode; }
		
	    private int mCode;
	};
	
	public void NativeToUnity(IAction.ActionErrorCode errorCode,String action);
	public void NativeToUnity(IAction.ActionErrorCode errorCode);	
}
