/*
 * Immutable pair built from the version reply in InitialAct. The version drives isNewer and the
 * APK file name.
 */
package cn.alrovan.pppayment;

/** 支付服务器上插件的当前版本及其下载地址 */
class UpdateInfo
{
	private final String version;
	private final String downloadUrl;

	UpdateInfo(String version, String downloadUrl)
	{
		this.version = version;
		this.downloadUrl = downloadUrl;
	}

	String getVersion()
	{
		return version;
	}

	String getDownloadUrl()
	{
		return downloadUrl;
	}
}
