/*
 * Lets the user choose which text-to-speech engine the app speaks with, or a silent mode, and
 * returns the choice to the caller. Building the choice list asks each installed engine for its
 * voice data through startActivityForResult, using the engine's list position as the request code.
 * onActivityResult feeds each answer back, and once every engine has answered, the list dialog
 * appears. Choosing an engine applies it, speaks a test phrase and asks whether it sounded right:
 * yes finishes with RESULT_OK and no reopens the list. Silent finishes at once, and Cancel
 * finishes with RESULT_CANCELED.
 */
package cc.moov.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TTSSelectionActivity extends BaseActivity {
  /**
   * Both result paths set this extra to true, so its presence cannot tell a chosen engine from a
   * cancel. Only the result code does.
   */
  public static final String INTENT_KEY_TTS_SELECT_FINISHED = "ttsEngineSelectFinished";
  public static final String INTENT_KEY_TTS_SELECT_REQUESTER = "ttsEngineSelectRequester";

  private TTSEngineSelection mEngineSelection;
  private Intent mIntent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the application reports it must return to the launch activity after being restored,
    // this screen closes before any engine check starts.
    if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
      finish();
    } else {
      setContentView(R.layout.activity_tts_selection);
      MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.android_app_system_tts_selection_title));
      ButterKnife.bind(this);

      mIntent = getIntent();
      // Building starts here. The constructor sends one voice-data check per installed engine, and
      // with no engines it shows the list before this assignment completes.
      mEngineSelection = new TTSEngineSelection();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // requestCode is the engine's option index. A result without data counts as a failed check.
    if (null != data) {
      if (TextToSpeech.Engine.CHECK_VOICE_DATA_PASS == resultCode) {
        ArrayList<String> availableVoices = data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
        mEngineSelection.resolveAvailableVoiceForPackageName(requestCode, availableVoices);
      } else {
        OutputGlobals.outputMessage(23, "Error: Cannot get available voices for package %s", null == data.getPackage() ? "null" : data.getPackage());
        // A failed check is still resolved, with -1, so the pending count drops and the list can
        // appear. That engine keeps no language.
        mEngineSelection.resolveAvailableVoiceForPackageName(-1, null);
      }
    } else {
      mEngineSelection.resolveAvailableVoiceForPackageName(-1, null);
    }
  }

  /**
   * Options are laid out as installed engines at 0..n-1 and silent at n. Cancel, at n+1, exists
   * only in the description list. For example, two engines give an option array of length 3,
   * silent index 2, cancel index 3 and four description rows.
   */
  private class TTSEngineSelection {
    /**
     * Stands for the silent and Cancel entries. Since the option array holds silent but not
     * Cancel, subtracting this and adding one back gives n, the end of the engine range.
     */
    private static final int EXTRA_OPTION_COUNT = 2;

    private int mSilentOptionIndex = -1;
    private int mCancelOptionIndex = -1;

    private Builder mBuilder = null;
    private EngineOption[] mEngineOptions = null;
    private String[] mEngineDescriptionList = null;

    public TTSEngineSelection() {
      mBuilder = new Builder();
      mBuilder.build();
    }

    public void resolveAvailableVoiceForPackageName(int index, ArrayList<String> availableVoices) {
      // Once the list is built mBuilder is null, so a result arriving after that is only logged.
      if (null == mBuilder) {
        OutputGlobals.outputMessage(23, "Fatal error: package build not complete, mBuilder is null");
      } else {
        mBuilder.resolveAvailableVoiceForPackageName(index, availableVoices);
      }
    }

    public void setupSelectionWithIndex(int selectionIndex) {
      if (selectionIndex == mSilentOptionIndex) {
        setupSilentEngine();
      } else {
        setupLocalEngineWithIndex(selectionIndex);
      }
    }

    public String[] engineList() {
      return mEngineDescriptionList;
    }

    public String engineTestPhrase(int selectionIndex) {
      return mEngineOptions[selectionIndex].testPhrase;
    }

    private void setupLocalEngineWithIndex(int selectionIndex) {
      TextToSpeechWrapper.getSingleton().setSilentMode(false);
      // Only indexes 0..n-1 name a real engine. With two engines, localOptionEnd is 3 - 2 + 1 = 2,
      // so index 2 (silent) sets nothing here. Silent mode is switched off before the range check
      // in every case.
      int localOptionEnd = (mEngineOptions.length - EXTRA_OPTION_COUNT) + 1;
      if (selectionIndex >= 0 && selectionIndex < localOptionEnd) {
        String packageName = mEngineOptions[selectionIndex].packageName;
        String language = mEngineOptions[selectionIndex].targetLanguage;
        TextToSpeechWrapper.getSingleton().setEngine(packageName, language);
      }
    }

    private void setupSilentEngine() {
      // Silent still loads the system default engine, and mutes it only after that.
      String packageName = mEngineOptions[mSilentOptionIndex].packageName;
      String language = mEngineOptions[mSilentOptionIndex].targetLanguage;
      TextToSpeechWrapper.getSingleton().setEngine(packageName, language);
      TextToSpeechWrapper.getSingleton().setSilentMode(true);
    }

    private class Builder {
      /**
       * Counts engines still waiting for a voice-data answer. finishBuild runs when it reaches
       * zero or below.
       */
      private int mUnresolvedEngineCount = -1;

      public Builder() {
      }

      public void build() {
        List<TextToSpeech.EngineInfo> tts = TextToSpeechWrapper.getSingleton().engineInfos();
        int localOptionCount = tts.size();
        mUnresolvedEngineCount = tts.size();

        mEngineOptions = new EngineOption[localOptionCount + 1];
        // Silent sits right after the engines. With no engines it is at 0, and the list shows only
        // silent and Cancel.
        mSilentOptionIndex = tts.size();
        mCancelOptionIndex = mSilentOptionIndex + 1;

        for (int i = 0; i < tts.size(); i++) {
          mEngineOptions[i] = new EngineOption(tts.get(i).label, tts.get(i).name);
          // Each check starts under request code i, before the silent entry is filled in.
          mEngineOptions[i].requestCheckTTSEngineOption(i);
        }

        String silentOptionDescription = Localized.get(R.string.android_app_system_tts_selection_selection_silent);
        String silentPackageName = TextToSpeechWrapper.getSingleton().defaultEnginePackageName();
        mEngineOptions[mSilentOptionIndex] = new EngineOption(silentOptionDescription, silentPackageName);

        // When no engine is pending, the list is built and shown straight away from within the
        // constructor.
        if (0 >= mUnresolvedEngineCount) {
          finishBuild();
        }
      }

      public void resolveAvailableVoiceForPackageName(int requestCode, ArrayList<String> availableVoices) {
        // Every answer counts down, matched or not, so a failed or unknown result still lets the
        // build finish.
        mUnresolvedEngineCount--;

        EngineOption engineOption = null;
        int localOptionEnd = (mEngineOptions.length - EXTRA_OPTION_COUNT) + 1;
        // Request codes outside 0..n-1, such as the -1 used for failures, give no package and are
        // only logged.
        String pkgName = (requestCode >= 0 && requestCode < localOptionEnd) ? mEngineOptions[requestCode].packageName : null;

        if (null != pkgName) {
          for (int i = 0; i < mEngineOptions.length; i++) {
            // The package name is used as a regular expression against each option's package. The
            // first option that matches receives the voices, and slots not yet filled are skipped.
            if (null != mEngineOptions[i] && mEngineOptions[i].packageName.matches(pkgName)) {
              engineOption = mEngineOptions[i];
              break;
            }
          }
        } else {
          OutputGlobals.outputMessage(23, "Error: cannot resolve available voice for null package name");
        }

        if (null != engineOption && null != availableVoices) {
          setupLanguageForEngine(engineOption, availableVoices);
        }

        if (0 >= mUnresolvedEngineCount) {
          finishBuild();
        }
      }

      private void setupLanguageForEngine(EngineOption option, ArrayList<String> availableVoices) {
        // Chinese is tried against every voice before English. An engine with voices starting with
        // both "zh" and "en" therefore gets zh-CN and the localized test phrase. An engine with
        // neither keeps a null language and test phrase.
        String[] localeList = {"zh", "en"};
        String[] languageList = {"zh-CN", "en-US"};

        for (int i = 0; i < localeList.length; i++) {
          for (String availableVoice : availableVoices) {
            if (availableVoice.startsWith(localeList[i])) {
              option.targetLanguage = languageList[i];
              option.testPhrase = (i == 0) ? Localized.get(R.string.android_app_system_tts_selection_test_phrase) : "Welcome to Moov workout, your tention is 120 percent high";
              return;
            }
          }
        }
      }

      private void finishBuild() {
        // The list is one slot longer than the options, so Cancel at index n+1 gets its own row.
        mEngineDescriptionList = new String[mEngineOptions.length + 1];
        for (int i = 0; i < mEngineOptions.length; i++) {
          mEngineDescriptionList[i] = mEngineOptions[i].description(i);
        }
        mEngineDescriptionList[mCancelOptionIndex] = Localized.get(R.string.common_cancel);

        showEngineSelectDialog(TTSEngineSelection.this);

        // Clearing the builder marks the build as done. Later results are only logged by the outer
        // method.
        mBuilder = null;
      }
    }

    private class EngineOption {
      public String packageName;
      public String displayName;
      public String targetLanguage;
      public String testPhrase;

      public EngineOption(String displayName, String packageName) {
        this.displayName = displayName;
        this.packageName = packageName;
        this.testPhrase = null;
        this.targetLanguage = null;
      }

      /**
       * An engine with a resolved language shows as its label followed by the localized language
       * word in brackets, as in "Name[English]". The silent row and engines without a language
       * show just their label.
       */
      public String description(int index) {
        if (index == mSilentOptionIndex) {
          return displayName;
        } else if (index == mCancelOptionIndex) {
          return Localized.get(R.string.common_cancel);
        } else {
          if (null == targetLanguage) {
            return displayName;
          }
          return String.format("%s[%s]", displayName,
                  targetLanguage.startsWith("en") ? Localized.get(R.string.android_app_system_tts_selection_selection_english) : Localized.get(R.string.android_app_system_tts_selection_selection_chinese));
        }
      }

      public void requestCheckTTSEngineOption(int index) {
        if (null != packageName) {
          Intent checkIntent = new Intent();
          checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
          checkIntent.setPackage(packageName);
          // The option's index becomes the request code, which onActivityResult passes back to
          // find this option again.
          startActivityForResult(checkIntent, index);
        } else {
          OutputGlobals.outputMessage(23, "TTS Fatal error: should not call ACTION_CHECK_TTS_DATA with null package name");
          // A missing package is resolved at once as a failure, so the pending count still drops.
          resolveAvailableVoiceForPackageName(-1, null);
        }
      }
    }
  }

  // The first list is shown while the selection is still being built (no engine to check), before
  // mEngineSelection is assigned, so the list comes from the selection passed in.
  private void showEngineSelectDialog(TTSEngineSelection selection) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(Localized.get(R.string.android_app_system_tts_selection_title));

    builder.setItems(selection.engineList(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        // Cancel's row index equals the option array length, so it falls to the else branch
        // together with any other out-of-range index.
        if (which >= 0 && which < mEngineSelection.mEngineOptions.length) {
          mEngineSelection.setupSelectionWithIndex(which);

          final Handler uiThreadHandler = new Handler(ApplicationContextReference.getContext().getMainLooper());
          // The chosen engine is applied immediately. The list is dismissed and the test dialog
          // shown half a second later, on the main looper.
          uiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              dialog.dismiss();
              showTestVoiceDialog(which);
            }
          }, 500);
        } else {
          dialog.dismiss();
          cancel();
        }
      }
    });
    builder.setCancelable(false);
    builder.show();
  }

  private void showTestVoiceDialog(int selectionIndex) {
    String testPhrase = mEngineSelection.engineTestPhrase(selectionIndex);
    // Engines without a resolved language have no test phrase, so an empty string is spoken.
    if (null == testPhrase) {
      testPhrase = "";
    }

    // Silent has nothing to test, so the result is returned at once.
    if (selectionIndex == mEngineSelection.mSilentOptionIndex) {
      finishSetupTTSEngine();
    } else {
      BasicDialog dialog = new BasicDialog(this);
      dialog.setTitle(Localized.get(R.string.android_app_system_tts_selection_test_dialog_title));
      dialog.setMessage(Localized.get(R.string.android_app_system_tts_selection_test_dialog_message));
      dialog.setOKButtonText(Localized.get(R.string.android_app_system_tts_selection_test_dialog_yes));
      dialog.setCancelButtonText(Localized.get(R.string.android_app_system_tts_selection_test_dialog_no));
      dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
        @Override
        public void onOK(BasicDialog dialog) {
          dialog.dismiss();
          finishSetupTTSEngine();
        }

        @Override
        public void onCancel(BasicDialog dialog) {
          dialog.dismiss();
          // Answering no returns to the same list without rechecking engines. The engine just
          // applied stays set until another choice is made.
          showEngineSelectDialog(mEngineSelection);
        }

        @Override
        public void onDismiss(BasicDialog dialog) {
        }
      });
      dialog.setCancelable(false);
      dialog.show();

      // The phrase is spoken after the dialog opens, so the user hears it while the question is on
      // screen.
      TextToSpeechWrapper.getSingleton().speak(testPhrase);
    }
  }

  private void finishSetupTTSEngine() {
    // The result is a copy of the starting intent, so any extras the caller sent come back
    // alongside the finished flag.
    Intent intent = new Intent(getIntent());
    intent.putExtra(INTENT_KEY_TTS_SELECT_FINISHED, true);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void cancel() {
    Intent intent = new Intent(getIntent());
    intent.putExtra(INTENT_KEY_TTS_SELECT_FINISHED, true);
    setResult(RESULT_CANCELED, intent);
    finish();
  }
}
