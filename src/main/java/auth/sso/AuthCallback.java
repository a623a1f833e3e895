package auth.sso;

import android.os.Bundle;
import android.os.RemoteException;

import verify.SignInfo;

/**
 * Receives the outcome of an auth request: the sign info to verify, success, or error codes. Every
 * method may throw RemoteException.
 */
public interface AuthCallback {
	/**
	 * onAuthorized 用于通知接入方进行鉴权
	 * 
	 * @param signInfo 待验签的包名+签名
	 */
	public void onAuthorized(SignInfo signInfo) throws RemoteException;

	/**
	 * onSuccess用于回调Api接口执行成功的callBack通知
	 * 
	 * @param bundle 回传的Bundle数据
	 */
	public void onSuccess(Bundle bundle) throws RemoteException;

	/**
	 * onError用于回调Api接口执行失败的callBack通知
	 * 
	 * @param errorCode 通用错误代码
	 * @param subCode 详细ErrorCode
	 * @param cause 主要用于携带一些关键信息
	 */
	public void onError(int errorCode, int subCode, String cause) throws RemoteException;
}
