/*
 * Reuses the shared WXEntryActivity unchanged under this package's wxapi path.
 */
package cc.moov.one.cn.wxapi;

public class WXEntryActivity extends cc.moov.sharedlib.wechat.WXEntryActivity 
{
}
