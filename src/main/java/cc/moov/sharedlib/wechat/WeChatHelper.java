/*
 * Runs WeChat OAuth sign-in. registerApp creates the SDK handle, and loginWeChat stores a handler
 * and sends an authorization request. The SDK's response reaches onResp through handleIntent and
 * an event handler, and is either forwarded to the app server login via UserApiHelper or reported
 * as a failure. The SDK handle and login handler are static, so a later loginWeChat replaces the
 * handler that receives the result, and every SDK-touching method does nothing before registerApp
 * has run.
 */
package cc.moov.sharedlib.wechat;

import android.content.Intent;

import cc.moov.OutputGlobals;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatHelper
{
    public final static int WECHAT_LOGIN_FAIL_ERROR_UNKNOWN = -1;

    /**
     * onResp passes a nonzero response errCode to the handler unchanged, so these values are
     * compared against raw response codes; only -1 is produced here, for a state mismatch.
     */
    public final static int WECHAT_LOGIN_FAIL_ERROR_USER_CANCEL = -2;
    public final static int WECHAT_LOGIN_FAIL_ERROR_AUTH_DENIED = -4;

    public interface WeChatLoginHandler
    {
        public void onLoginSuccess(User user);
        public void onLoginFailed(int errorStatus);
    }

    private final static String WECHAT_REQUEST_CODE = "moovcc_request_code";
    private final static String WECHAT_REQ_SCOPE_USERINFO = "snsapi_userinfo";

    private static IWXAPI    sWeChatAPI  = null;
    private static WeChatLoginHandler sLoginHandler = null;

    public static void registerApp() {
        // The app id comes from a string resource, which each wechatAppKey call reads again.
        sWeChatAPI = WXAPIFactory.createWXAPI(ApplicationContextReference.getContext(), wechatAppKey(), true);
        sWeChatAPI.registerApp(wechatAppKey());
    }

    public static boolean isWeChatInstalled() {
        return sWeChatAPI != null ? sWeChatAPI.isWXAppInstalled() : false;
    }

    public static void loginWeChat( WeChatLoginHandler loginHandler ) {
        // The handler stays stored after the attempt ends and is not cleared here.
        sLoginHandler = loginHandler;
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = WECHAT_REQ_SCOPE_USERINFO;
        req.state = WECHAT_REQUEST_CODE; // verify the req/resp belongs to this request
        // Before registerApp nothing is sent and the handler is never called back; the assert acts
        // only when assertions are enabled.
        if(sWeChatAPI != null){
            boolean result = sWeChatAPI.sendReq(req);
            assert(result);
        }
    }

    public static void onReq(BaseReq req) {
        // do nothing
    }

    // wechat login flow relies on this
    public static void onResp(BaseResp resp) {
        if( resp instanceof SendAuth.Resp ) {
            final SendAuth.Resp respMsg = (SendAuth.Resp)resp;
            // The echoed state must equal the value sent, so responses to any other request count
            // as failures.
            if( respMsg.state != null &&
                respMsg.state.contentEquals( WECHAT_REQUEST_CODE ) ) {
                if( respMsg.errCode == 0 ) {
                    // A zero errCode only means WeChat issued a code; the user is logged in once
                    // the server exchange in handleWeChatSuccessLogin succeeds.
                    handleWeChatSuccessLogin(respMsg.code);
                } else {
                    // login fail without informing the server
                    OutputGlobals.cloud_e("WeChat Login Error: resp.errorCode is not 0 but %d", respMsg.errCode);
                    if( sLoginHandler != null ) {
                        sLoginHandler.onLoginFailed(respMsg.errCode);
                    }
                }
            } else {
                // login fail without informing the server
                if( respMsg.state == null ) {
                    OutputGlobals.cloud_e("WeChat Login Error: SendAuth return state is null");
                } else {
                    OutputGlobals.cloud_e("WeChat Login Error: SendAuth return state not equal to %s, actual is %s", WECHAT_REQUEST_CODE, respMsg.state);
                }
                if( sLoginHandler != null ) {
                    // A missing or mismatched state is reported as the unknown error, not as the
                    // response's own code.
                    sLoginHandler.onLoginFailed(WECHAT_LOGIN_FAIL_ERROR_UNKNOWN);
                }
            }
        } else {
            // login fail without informing the server
            OutputGlobals.cloud_e("WeChat Login Error! onResp return unknown type.");
            assert(false);
        }
    }

    private static void handleWeChatSuccessLogin(String oauthCode) {
        // login to moov server 
        UserApiHelper.loginWeChat(oauthCode, new UserApiHelper.LoginCompletionHandler() {
            @Override
            public void onSuccess(User user) {
                if( sLoginHandler != null ) {
                    sLoginHandler.onLoginSuccess(user);
                }
            }

            @Override
            public void onFailed(int moovServerLoginError) {
                if( sLoginHandler != null ) {
                    sLoginHandler.onLoginFailed(moovServerLoginError);
                }
            }
        });
    }

    public static void handleIntent( Intent intent, IWXAPIEventHandler eventHandler ) {
        if( sWeChatAPI != null ) {
            // The SDK parses the intent and calls the given handler's onReq or onResp.
            sWeChatAPI.handleIntent(intent, eventHandler);
        }
    }

    public static String wechatAppKey() {
        return ApplicationContextReference.getContext().getString(R.string.wechat_app_id);
    }
}
