/*
 * A test screen that speaks whatever is typed into its text field through the shared
 * TextToSpeechWrapper singleton. When the wrapper reports that it is not ready, the screen logs a
 * warning instead.
 */
package cc.moov.sharedlib.speech;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

public class TestTTSActivity extends BaseActivity {

    @BindView(R.id.tts_content_view)
    EditText mTTSContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_tts);
        // Binding must come after setContentView so that mTTSContentView can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        MoovActionBarUtils.SetupToolbar(this);
    }

    @OnClick(R.id.tts_speak_button)
    void onSpeakButtonClick() {
        CharSequence text = mTTSContentView.getText();
        // isTTSReady checks that the app locale's language is available, not just that the engine
        // started. When it is false, the text is only written to the log and is not spoken.
        if (TextToSpeechWrapper.getSingleton().isTTSReady()) {
            TextToSpeechWrapper.getSingleton().speak(text.toString());
        } else {
            OutputGlobals.tts("[TTS] Warning: TTS engine is not ready, speak %s later", text);
        }
    }
}
