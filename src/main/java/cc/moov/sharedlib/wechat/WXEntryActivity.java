package cc.moov.sharedlib.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * The activity the WeChat SDK opens with its answer (a login result). It shows nothing: the
 * SDK reads the intent and calls onReq or onResp at once, which pass the answer to WeChatHelper;
 * then the activity closes, also when the intent held no answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeChatHelper.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        WeChatHelper.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatHelper.onResp(resp);
    }
}
