/*
 * Base activity that animates a character view while text is spoken aloud. speak starts the view's
 * pulsing radius animation and hands the words to the shared text-to-speech wrapper. When speech
 * finishes or fails, the animation is cancelled back on the thread that called speak. Subclasses
 * only supply the view, and every view inflated here gets Calligraphy's font wrapping.
 */
package cc.moov.sharedlib.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import cc.moov.sharedlib.speech.TextToSpeechWrapper;

/**
 * An activity baseclass that has useful features for activities that talk.
 */
public abstract class BaseTalkActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context here makes the Calligraphy wrapper apply to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Should return the CharacterView to show when this activity talks.
     */
    protected abstract CharacterView getCharaceterView();

    /**
     *  Says the {@code words}.
     */
    public void speak(String words)
    {
        // The subclass must return a non-null view by the time speak is called.
        ObjectAnimator currentAnimation = getCharaceterView().animateCurrentRadius();

        // new Handler() binds to the calling thread's Looper, so speak must run on a thread that
        // has one. The speech callback may arrive on another thread and is posted back here.
        final Handler handler = new Handler();
        // The utterance id is the simple class name followed by the hash code, for example
        // "TalkActivity12345".
        TextToSpeechWrapper.getSingleton().speak(words, getClass().getSimpleName() + hashCode(), new TextToSpeechWrapper.TextToSpeechCallback()
        {
            @Override
            public void onDone(String utteranceId)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (currentAnimation != null)
                        {
                            // Cancelling fires CharacterView's cancel listener, which animates the
                            // radius back to 30.
                            currentAnimation.cancel();
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId)
            {
                // A speech error stops the animation exactly as completion does.
                onDone(utteranceId);
            }
        });
    }
}
