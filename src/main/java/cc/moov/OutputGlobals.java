/*
 * Routes log text from Java to a native output sink through
 * OutputMessageBridge.nativeOutputMessage, tagging each message with a category number, a level
 * number and, on most paths, the file name and line number of the code that called the logging
 * method. Two sets of int constants give the levels (800 to 1000) and the categories (0 to 63).
 * Category wrappers come in groups of six: unsuffixed, _w and _e send INFO, WARNING and SEVERE,
 * and each has a single-String overload that sends the text unchanged and a varargs overload that
 * runs String.format first. Every wrapper, outputMessage and logEvent call outputMessageRaw
 * directly, which reads the current thread's stack at a fixed depth, so that call depth must stay
 * the same for the reported location to be the user's call site. outputMessageF skips the stack
 * and sends "?" and 0 instead. All fields are static final, so the class keeps no mutable state
 * between calls.
 */
package cc.moov;

import cc.moov.androidbridge.OutputMessageBridge;

/**
 * Defines the output levels and categories used for native message output, and has
 * utility functions that forward messages, tagged with the caller's file and line,
 * to the JNI layer.
 */
public class OutputGlobals {

  /**
   * Output levels.
   */
  public static final int OUTPUT_LEVEL_SEVERE = 1000;
  /**
   * Levels run from INFO 800 up to SEVERE 1000 in steps of 100, with WARNING at 900. Every
   * category wrapper picks exactly one of INFO, WARNING and SEVERE, and only logEvent uses EVENT.
   * The numbers, not the declaration order, give the ranking, so a new level must be placed by
   * value.
   */
  public static final int OUTPUT_LEVEL_WARNING = 900;
  public static final int OUTPUT_LEVEL_INFO = 800;
  /**
   * At 850 this sits between INFO (800) and WARNING (900) even though it is declared last, so any
   * comparison against a level number puts an event above info and below warning.
   */
  public static final int OUTPUT_LEVEL_EVENT = 850;          ///< Special event logging.

  /**
   * Output categories.
   */
  public static final int OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION =  1; //uint8_t->  1
  /**
   * Categories are not declared in numeric order: 1 appears before 0, and 5 is listed before 3 and
   * 4. There are gaps as well (2, 17, 24, 37, 48, 50 to 60 and 62 have no constant), so a new
   * category needs a check of the whole list for its number, not just of its neighbors.
   */
  public static final int OUTPUT_CATEGORY_UPLOADER                =  0; //uint8_t->  0
  /**
   * Holds 1, the same value as OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, so the native side
   * receives the same category number from the locations and sensor_data_calibration wrappers.
   */
  public static final int OUTPUT_CATEGORY_LOCATIONS               =  1; //uint8_t->  1
  public static final int OUTPUT_CATEGORY_AUX_SENSOR              =  5; //uint8_t->  5
  public static final int OUTPUT_CATEGORY_SENSOR_DATA_PROCESSING  =  3; //uint8_t->  3
  public static final int OUTPUT_CATEGORY_SENSOR_INTELLIGENCE     =  4; //uint8_t->  4
  public static final int OUTPUT_CATEGORY_IMPORTANT_SENSOR_INFO   =  6; //uint8_t->  6
  public static final int OUTPUT_CATEGORY_BLE                     =  7; //uint8_t->  7
  public static final int OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE     =  8; //uint8_t->  8
  public static final int OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE_SPAM=  9; //uint8_t->  9
  public static final int OUTPUT_CATEGORY_BLE_SPAM                =  10; //uint8_t->  10
  public static final int OUTPUT_CATEGORY_RENDER                  =  11; //uint8_t->  11
  public static final int OUTPUT_CATEGORY_RENDER_ERROR            =  12; //uint8_t->  12
  public static final int OUTPUT_CATEGORY_CAMERA                  =  13; //uint8_t->  13
  public static final int OUTPUT_CATEGORY_NUMERICAL               =  14; //uint8_t->  14
  public static final int OUTPUT_CATEGORY_PHYSICS                 =  15; //uint8_t->  15
  public static final int OUTPUT_CATEGORY_OAD                     =  16; //uint8_t->  16
  public static final int OUTPUT_CATEGORY_CLOUD                   =  18; //uint8_t->  18
  public static final int OUTPUT_CATEGORY_DATA_STORE              =  19; //uint8_t->  19
  public static final int OUTPUT_CATEGORY_TIMER                   =  20; //uint8_t->  20
  public static final int OUTPUT_CATEGORY_COMMAND					      =  21; //uint8 ->  21
  public static final int OUTPUT_CATEGORY_SOUND					          =  22; //uint8 ->  22
  public static final int OUTPUT_CATEGORY_TTS 					          =  23; //uint8 ->  23
  public static final int OUTPUT_CATEGORY_AUDIO_SESSION           =  25; //uint8 ->  25
  public static final int OUTPUT_CATEGORY_FITNESS_ANALYSIS        =  26; //uint8 ->  26
  public static final int OUTPUT_CATEGORY_GPS_TRACKER             =  27; //uint8 ->  27
  public static final int OUTPUT_CATEGORY_BATTERY                 =  28; //uint8 ->  28
  public static final int OUTPUT_CATEGORY_BATTERY_SPAM            =  29; //uint8 ->  29
  public static final int OUTPUT_CATEGORY_FITNESS_ANALYSIS_SPAM   =  30; //uint8 ->  30
  public static final int OUTPUT_CATEGORY_DOWNLOAD                =  31; //uint8 ->  31
  public static final int OUTPUT_CATEGORY_MOVIE_PLAYER            =  32; //uint8 ->  32
  public static final int OUTPUT_CATEGORY_HARDWARE_AND_OS         =  33; //uint8 ->  33
  public static final int OUTPUT_CATEGORY_POWER                   =  34; //uint8 ->  34
  public static final int OUTPUT_CATEGORY_FILE                    =  35; //uint8 ->  35
  public static final int OUTPUT_CATEGORY_FACTORY                 =  36; //uint8 ->  36
  public static final int OUTPUT_CATEGORY_OFFLINE_MODE            =  38; //uint8 ->  38
  public static final int OUTPUT_CATEGORY_MULTI_CHANNEL_RECORDING =  39; //uint8 ->  39
  public static final int OUTPUT_CATEGORY_COACH_AI                =  40; //uint8 ->  40
  public static final int OUTPUT_CATEGORY_CONTENT_ERROR           =  41; //uint8 ->  41
  public static final int OUTPUT_CATEGORY_CONSOLE                 =  42; //uint8 ->  42
  public static final int OUTPUT_CATEGORY_REPORT 					        =  43; //uint8 ->  43
  public static final int OUTPUT_CATEGORY_PHONE 					        =  44; //uint8 ->  44
  public static final int OUTPUT_CATEGORY_SYSTEM 					        =  45; //uint8 ->  45
  public static final int OUTPUT_CATEGORY_USER_SAYS               =  46; //uint8 ->  46
  public static final int OUTPUT_CATEGORY_UI                      =  47; //uint8 ->  47
  public static final int OUTPUT_CATEGORY_SOCIAL                  =  49; //uint8 ->  49

  /**
   * An alias, not a new number: it evaluates to 23, so anything keyed by category value cannot
   * tell TTS dispatcher output from TTS output.
   */
  public static final int OUTPUT_CATEGORY_TTS_DISPATCHER          =  OUTPUT_CATEGORY_TTS;


  /**
   * 63 is OUTPUT_CATEGORY_COUNT - 1, the highest value that stays below the count.
   */
  public static final int OUTPUT_CATEGORY_TEMP          =  63;

  /**
   * Not a category itself; every category constant in this class is below 64, and
   * OUTPUT_CATEGORY_DEFAULT is derived from it, so changing the count moves the default as well.
   */
  public static final int OUTPUT_CATEGORY_COUNT                   = 64;

  /**
   * Evaluates to 64 - 3 = 61, a value no other constant here uses. As a static final constant
   * expression it is inlined into code that references it when that code is compiled, so callers
   * must be recompiled to see a change.
   */
  public static final int OUTPUT_CATEGORY_DEFAULT          =  (OUTPUT_CATEGORY_COUNT - 3);


  /**
   * Takes an arbitrary module id instead of a named category, so callers may pass any int,
   * including values outside 0 to 63; nothing here checks the range. The format runs through
   * String.format with the default locale before the stack is read, so outputMessage(7, "rssi=%d",
   * -60) sends "rssi=-60" in category 7 at level 800.
   */
  public static void outputMessage(int moduleUid, String format, Object... args) {
    outputMessageRaw(1, moduleUid, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  /**
   * With no extra arguments Java picks this overload over the varargs one, so the text is sent
   * verbatim and a stray % in it is harmless here, whereas String.format in the overload above
   * would throw on it.
   */
  public static void outputMessage(int moduleUid, String message) {
    outputMessageRaw(1, moduleUid, OUTPUT_LEVEL_INFO, message);
  }


  /**
   * Forwards the message with the file and line of the caller; stackLevel counts the
   * frames above the public logging method that called this one.
   */
  private static void outputMessageRaw(
      int stackLevel, int moduleUid, int level, String message) {
    // The stack is captured here, once per message, rather than in each wrapper, so every entry
    // point shares one frame layout; every logged message pays for capturing the current thread's
    // stack.
    StackTraceElement stack[] = Thread.currentThread().getStackTrace();
    // The index counts down from the top of the trace by a fixed amount, so the chosen frame is
    // the code that called the public logging method only while exactly one public method sits
    // between that code and this one, which is why every caller passes 1. Wrapping a wrapper in
    // another helper shifts the result by one frame and reports the helper's location instead. If
    // the trace holds fewer than stackLevel + 4 elements, this access throws
    // ArrayIndexOutOfBoundsException.
    StackTraceElement caller = stack[stackLevel + 3];
    // StackTraceElement may give a null file name and a negative line number when that information
    // is unavailable (for example -2 for a native method), and both are passed on unchanged.
    OutputMessageBridge.nativeOutputMessage(
        caller.getFileName(), caller.getLineNumber(), moduleUid, level, message);
  }

  /** Sends a message without caller file and line information. */
  public static void outputMessageF(int moduleUid, int level, String format) {
    OutputMessageBridge.nativeOutputMessage("?", 0, moduleUid, level, format);
  }

  /**
   * Log an event with Name/Value pairs, given as alternating key and value arguments.
   */
  public static void logEvent(int moduleUid, String name, Object... args) {
    // Checked only when assertions are enabled; with them off an odd count such as ("a", 1, "b")
    // reaches args[i + 1] on the last pair and throws ArrayIndexOutOfBoundsException before
    // anything is sent.
    assert args.length % 2 == 0 : "Invalid args count: "+args.length;

    StackTraceElement stack[] = Thread.currentThread().getStackTrace();
    StackTraceElement caller = stack[3];
    // The message is built as key=value pairs joined by &, starting with the event name;
    // logEvent(9, "lap", "time", 12, "dist", 400) produces "name=lap&time=12&dist=400".
    StringBuilder message = new StringBuilder();
    // String concatenation renders a null name as "name=null" rather than failing.
    message.append("name=" + name);

    // Steps by two so that each pass consumes one key and its value; with no args the body never
    // runs and the message is just the name entry.
    for (int i = 0; i < args.length; i += 2) {
      // Keys and values are rendered with %s, so null becomes "null" and objects use toString. An
      // & or = inside a key or value is copied as is, so in the resulting text it reads the same
      // as a separator.
      message.append(String.format("&%s=%s", args[i], args[i + 1]));
    }

    // Called directly from logEvent with stackLevel 1, which keeps the same frame depth as the
    // wrappers, so the event is tagged with the file and line of logEvent's caller; the level is
    // always EVENT, 850.
    outputMessageRaw(
        1, moduleUid, OUTPUT_LEVEL_EVENT, message.toString());
  }


  /**
   * Category 0 at level 800. Java picks this single-String overload when no further arguments
   * follow, so uploader("50% done") is sent verbatim, while uploader("%d%% done", 50) goes to the
   * overload below and also yields "50% done".
   */
  public static void uploader(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UPLOADER, OUTPUT_LEVEL_INFO, format);
  }
  /**
   * String.format uses the default locale, so a %.1f argument of 2.5 can come out as "2,5" on a
   * device set to a comma decimal separator. A specifier without a matching argument throws an
   * IllegalFormatException subclass before outputMessageRaw runs, so nothing is sent.
   */
  public static void uploader(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UPLOADER, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  /**
   * Same category 0 at WARNING, 900. Throughout this class the _w and _e suffixes select 900 and
   * 1000, and the unsuffixed names select 800.
   */
  public static void uploader_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UPLOADER, OUTPUT_LEVEL_WARNING, format);
  }
  public static void uploader_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UPLOADER, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void uploader_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UPLOADER, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void uploader_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UPLOADER, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 1 at level 800. The value equals that of OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, so
   * output from the two groups arrives under one category number and only the attached file and
   * line separate it.
   */
  public static void locations(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_LOCATIONS, OUTPUT_LEVEL_INFO, format);
  }
  public static void locations(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_LOCATIONS, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void locations_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_LOCATIONS, OUTPUT_LEVEL_WARNING, format);
  }
  public static void locations_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_LOCATIONS, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void locations_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_LOCATIONS, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void locations_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_LOCATIONS, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 1 again, the number the locations wrappers above also send, so anything that selects
   * output by category number selects both groups together.
   */
  public static void sensor_data_calibration(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, OUTPUT_LEVEL_INFO, format);
  }
  public static void sensor_data_calibration(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void sensor_data_calibration_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, OUTPUT_LEVEL_WARNING, format);
  }
  public static void sensor_data_calibration_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void sensor_data_calibration_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void sensor_data_calibration_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_CALIBRATION, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 3. In the varargs overload the argument String.format(format, args) is evaluated
   * before outputMessageRaw is entered, so a formatting error aborts the call with no partial
   * output.
   */
  public static void sensor_data_processing(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_PROCESSING, OUTPUT_LEVEL_INFO, format);
  }
  public static void sensor_data_processing(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_PROCESSING, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void sensor_data_processing_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_PROCESSING, OUTPUT_LEVEL_WARNING, format);
  }
  public static void sensor_data_processing_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_PROCESSING, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void sensor_data_processing_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_PROCESSING, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void sensor_data_processing_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_DATA_PROCESSING, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 4. String.format throws NullPointerException for a null format, so the varargs
   * overloads fail before reaching the bridge, whereas the single-String overloads pass a null
   * message straight to nativeOutputMessage.
   */
  public static void sensor_intelligence(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_INTELLIGENCE, OUTPUT_LEVEL_INFO, format);
  }
  public static void sensor_intelligence(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_INTELLIGENCE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void sensor_intelligence_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_INTELLIGENCE, OUTPUT_LEVEL_WARNING, format);
  }
  public static void sensor_intelligence_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_INTELLIGENCE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void sensor_intelligence_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_INTELLIGENCE, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void sensor_intelligence_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SENSOR_INTELLIGENCE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 5, although its constant is declared between those for 1 and 3; the wrapper groups,
   * like the constants, are not laid out in numeric order.
   */
  public static void aux_sensor(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUX_SENSOR, OUTPUT_LEVEL_INFO, format);
  }
  public static void aux_sensor(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUX_SENSOR, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void aux_sensor_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUX_SENSOR, OUTPUT_LEVEL_WARNING, format);
  }
  public static void aux_sensor_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUX_SENSOR, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void aux_sensor_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUX_SENSOR, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void aux_sensor_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUX_SENSOR, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 6 at level 800. The category name does not change the level; important_sensor_info_w
   * and important_sensor_info_e below are what send 900 and 1000.
   */
  public static void important_sensor_info(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_IMPORTANT_SENSOR_INFO, OUTPUT_LEVEL_INFO, format);
  }
  public static void important_sensor_info(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_IMPORTANT_SENSOR_INFO, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void important_sensor_info_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_IMPORTANT_SENSOR_INFO, OUTPUT_LEVEL_WARNING, format);
  }
  public static void important_sensor_info_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_IMPORTANT_SENSOR_INFO, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void important_sensor_info_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_IMPORTANT_SENSOR_INFO, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void important_sensor_info_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_IMPORTANT_SENSOR_INFO, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 7. BLE output is spread over four numbers, 7 here, 8 for the pipeline, 9 for pipeline
   * spam and 10 for ble_spam, so each stays separable by category value.
   */
  public static void ble(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE, OUTPUT_LEVEL_INFO, format);
  }
  public static void ble(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void ble_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE, OUTPUT_LEVEL_WARNING, format);
  }
  public static void ble_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void ble_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void ble_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 8. %s arguments are converted with toString when this method runs, so the logged text
   * records an argument's state at the time of the call, even if the object changes afterwards.
   */
  public static void ble_sensor_pipeline(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE, OUTPUT_LEVEL_INFO, format);
  }
  public static void ble_sensor_pipeline(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void ble_sensor_pipeline_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE, OUTPUT_LEVEL_WARNING, format);
  }
  public static void ble_sensor_pipeline_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void ble_sensor_pipeline_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void ble_sensor_pipeline_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 9. The varargs overloads format on every call, whatever the native side later does
   * with this category, so building the text has a cost even for high-volume output; the
   * single-String overloads skip that step.
   */
  public static void ble_sensor_pipeline_spam(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE_SPAM, OUTPUT_LEVEL_INFO, format);
  }
  public static void ble_sensor_pipeline_spam(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE_SPAM, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void ble_sensor_pipeline_spam_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE_SPAM, OUTPUT_LEVEL_WARNING, format);
  }
  public static void ble_sensor_pipeline_spam_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE_SPAM, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void ble_sensor_pipeline_spam_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE_SPAM, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void ble_sensor_pipeline_spam_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SENSOR_PIPELINE_SPAM, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 10. An Object[] passed as the only extra argument becomes the varargs array itself,
   * so ble_spam("%s %s", new Object[]{"a", "b"}) sends "a b"; a String[] is spread the same way
   * because it is an Object[].
   */
  public static void ble_spam(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SPAM, OUTPUT_LEVEL_INFO, format);
  }
  public static void ble_spam(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SPAM, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void ble_spam_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SPAM, OUTPUT_LEVEL_WARNING, format);
  }
  public static void ble_spam_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SPAM, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void ble_spam_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SPAM, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void ble_spam_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BLE_SPAM, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 11; render_error below uses 12, so rendering messages and rendering errors carry
   * different numbers.
   */
  public static void render(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER, OUTPUT_LEVEL_INFO, format);
  }

  public static void render(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void render_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER, OUTPUT_LEVEL_WARNING, format);
  }

  public static void render_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void render_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void render_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 12 but level 800: the unsuffixed render_error overloads send info level, and only
   * render_error_e sends 1000.
   */
  public static void render_error(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER_ERROR, OUTPUT_LEVEL_INFO, format);
  }
  public static void render_error(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER_ERROR, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void render_error_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER_ERROR, OUTPUT_LEVEL_WARNING, format);
  }
  public static void render_error_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER_ERROR, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void render_error_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER_ERROR, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void render_error_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_RENDER_ERROR, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 13. Every wrapper passes stackLevel 1 because it calls outputMessageRaw itself; a
   * helper that in turn calls camera(...) adds a frame, so the location reported is the helper's
   * line, not that of the helper's caller.
   */
  public static void camera(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CAMERA, OUTPUT_LEVEL_INFO, format);
  }
  public static void camera(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CAMERA, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void camera_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CAMERA, OUTPUT_LEVEL_WARNING, format);
  }
  public static void camera_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CAMERA, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void camera_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CAMERA, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void camera_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CAMERA, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 14. Conversions must match argument types: numerical("%d", 1.5) throws
   * IllegalFormatConversionException, while numerical("%.2f", 1.5) sends "1.50" with the default
   * locale's decimal mark.
   */
  public static void numerical(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_NUMERICAL, OUTPUT_LEVEL_INFO, format);
  }
  public static void numerical(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_NUMERICAL, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void numerical_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_NUMERICAL, OUTPUT_LEVEL_WARNING, format);
  }
  public static void numerical_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_NUMERICAL, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void numerical_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_NUMERICAL, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void numerical_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_NUMERICAL, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 15, part of the unbroken run from 3 to 16 that ends with oad below.
   */
  public static void physics(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHYSICS, OUTPUT_LEVEL_INFO, format);
  }

  public static void physics(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHYSICS, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void physics_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHYSICS, OUTPUT_LEVEL_WARNING, format);
  }
  public static void physics_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHYSICS, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void physics_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHYSICS, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void physics_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHYSICS, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 16. After this the numbering skips 17, which no constant in this class uses, and
   * resumes at 18 with cloud.
   */
  public static void oad(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OAD, OUTPUT_LEVEL_INFO, format);
  }
  public static void oad(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OAD, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void oad_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OAD, OUTPUT_LEVEL_WARNING, format);
  }
  public static void oad_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OAD, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void oad_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OAD, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void oad_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OAD, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 18 at level 800; cloud_w and cloud_e keep the category and send 900 and 1000.
   */
  public static void cloud(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CLOUD, OUTPUT_LEVEL_INFO, format);
  }
  public static void cloud(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CLOUD, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void cloud_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CLOUD, OUTPUT_LEVEL_WARNING, format);
  }
  public static void cloud_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CLOUD, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void cloud_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CLOUD, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void cloud_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CLOUD, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 19. All six overloads go through outputMessageRaw, so each data_store message carries
   * the file and line of the code that called data_store.
   */
  public static void data_store(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DATA_STORE, OUTPUT_LEVEL_INFO, format);
  }
  public static void data_store(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DATA_STORE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void data_store_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DATA_STORE, OUTPUT_LEVEL_WARNING, format);
  }
  public static void data_store_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DATA_STORE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void data_store_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DATA_STORE, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void data_store_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DATA_STORE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 20. Formatted and unformatted forms give the same text when it holds no % sequences:
   * timer("tick") and timer("tick", new Object[0]) both send "tick".
   */
  public static void timer(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TIMER, OUTPUT_LEVEL_INFO, format);
  }
  public static void timer(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TIMER, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void timer_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TIMER, OUTPUT_LEVEL_WARNING, format);
  }
  public static void timer_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TIMER, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void timer_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TIMER, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void timer_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TIMER, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 21. The _w overloads send 900 and the _e overloads 1000; the category passed never
   * changes within a group.
   */
  public static void command(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COMMAND, OUTPUT_LEVEL_INFO, format);
  }

  public static void command(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COMMAND, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void command_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COMMAND, OUTPUT_LEVEL_WARNING, format);
  }

  public static void command_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COMMAND, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void command_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COMMAND, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void command_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COMMAND, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 22. sound("%s", text) is the way to send text that may contain %, since such text
   * used as the format of a varargs call would be parsed as specifiers.
   */
  public static void sound(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOUND, OUTPUT_LEVEL_INFO, format);
  }

  public static void sound(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOUND, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void sound_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOUND, OUTPUT_LEVEL_WARNING, format);
  }

  public static void sound_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOUND, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void sound_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOUND, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void sound_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOUND, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 23, the number OUTPUT_CATEGORY_TTS_DISPATCHER also evaluates to, so these calls and
   * the tts_dispatcher ones below arrive under one category.
   */
  public static void tts(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_INFO, format);
  }

  public static void tts(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void tts_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_WARNING, format);
  }

  public static void tts_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void tts_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void tts_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Uses OUTPUT_CATEGORY_TTS directly rather than the alias; both are 23, so apart from the
   * caller's file and line, tts_dispatcher(x) emits the same thing as tts(x).
   */
  public static void tts_dispatcher(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_INFO, format);
  }

  public static void tts_dispatcher(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void tts_dispatcher_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_WARNING, format);
  }

  public static void tts_dispatcher_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void tts_dispatcher_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void tts_dispatcher_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TTS, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 25; 24 is not assigned here, so the numbers jump from tts at 23.
   */
  public static void audio_session(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUDIO_SESSION, OUTPUT_LEVEL_INFO, format);
  }

  public static void audio_session(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUDIO_SESSION, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void audio_session_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUDIO_SESSION, OUTPUT_LEVEL_WARNING, format);
  }

  public static void audio_session_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUDIO_SESSION, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void audio_session_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUDIO_SESSION, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void audio_session_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_AUDIO_SESSION, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 26. Its high-volume counterpart, fitness_analysis_spam, uses 30, a separate category
   * number rather than a different level.
   */
  public static void fitness_analysis(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS, OUTPUT_LEVEL_INFO, format);
  }

  public static void fitness_analysis(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void fitness_analysis_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS, OUTPUT_LEVEL_WARNING, format);
  }

  public static void fitness_analysis_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void fitness_analysis_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void fitness_analysis_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 27. Messages are not split or truncated here; whatever String.format returns, however
   * long, is handed to the bridge as one string.
   */
  public static void gps_tracker(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_GPS_TRACKER, OUTPUT_LEVEL_INFO, format);
  }

  public static void gps_tracker(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_GPS_TRACKER, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void gps_tracker_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_GPS_TRACKER, OUTPUT_LEVEL_WARNING, format);
  }

  public static void gps_tracker_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_GPS_TRACKER, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void gps_tracker_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_GPS_TRACKER, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void gps_tracker_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_GPS_TRACKER, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 28; battery_spam below uses 29, the next number up.
   */
  public static void battery(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY, OUTPUT_LEVEL_INFO, format);
  }

  public static void battery(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void battery_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY, OUTPUT_LEVEL_WARNING, format);
  }

  public static void battery_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void battery_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void battery_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 29, kept apart from battery at 28 so that the two streams differ by category value.
   */
  public static void battery_spam(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY_SPAM, OUTPUT_LEVEL_INFO, format);
  }

  public static void battery_spam(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY_SPAM, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void battery_spam_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY_SPAM, OUTPUT_LEVEL_WARNING, format);
  }

  public static void battery_spam_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY_SPAM, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void battery_spam_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY_SPAM, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void battery_spam_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_BATTERY_SPAM, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 30, numerically between battery_spam (29) and download (31).
   */
  public static void fitness_analysis_spam(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS_SPAM, OUTPUT_LEVEL_INFO, format);
  }

  public static void fitness_analysis_spam(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS_SPAM, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void fitness_analysis_spam_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS_SPAM, OUTPUT_LEVEL_WARNING, format);
  }

  public static void fitness_analysis_spam_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS_SPAM, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void fitness_analysis_spam_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS_SPAM, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void fitness_analysis_spam_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FITNESS_ANALYSIS_SPAM, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 31. Exceptions from String.format propagate to the caller of download, since none of
   * these wrappers catch anything.
   */
  public static void download(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DOWNLOAD, OUTPUT_LEVEL_INFO, format);
  }

  public static void download(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DOWNLOAD, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void download_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DOWNLOAD, OUTPUT_LEVEL_WARNING, format);
  }

  public static void download_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DOWNLOAD, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void download_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DOWNLOAD, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void download_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DOWNLOAD, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 32 at level 800; movie_player_e sends the same category at 1000.
   */
  public static void movie_player(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MOVIE_PLAYER, OUTPUT_LEVEL_INFO, format);
  }

  public static void movie_player(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MOVIE_PLAYER, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void movie_player_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MOVIE_PLAYER, OUTPUT_LEVEL_WARNING, format);
  }

  public static void movie_player_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MOVIE_PLAYER, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void movie_player_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MOVIE_PLAYER, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void movie_player_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MOVIE_PLAYER, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 33. outputMessageRaw reads the stack of the current thread, so calls from any thread
   * report their own caller, and no shared mutable state lies between calls.
   */
  public static void hardware_and_os(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_HARDWARE_AND_OS, OUTPUT_LEVEL_INFO, format);
  }

  public static void hardware_and_os(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_HARDWARE_AND_OS, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void hardware_and_os_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_HARDWARE_AND_OS, OUTPUT_LEVEL_WARNING, format);
  }

  public static void hardware_and_os_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_HARDWARE_AND_OS, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void hardware_and_os_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_HARDWARE_AND_OS, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void hardware_and_os_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_HARDWARE_AND_OS, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 34; power_w and power_e keep the category and raise the level to 900 and 1000.
   */
  public static void power(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_POWER, OUTPUT_LEVEL_INFO, format);
  }

  public static void power(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_POWER, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void power_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_POWER, OUTPUT_LEVEL_WARNING, format);
  }

  public static void power_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_POWER, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void power_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_POWER, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void power_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_POWER, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 35. A path containing % used as the format of file(fmt, args) would be parsed as
   * specifiers, so paths belong in the arguments, as in file("open %s", path).
   */
  public static void file(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FILE, OUTPUT_LEVEL_INFO, format);
  }

  public static void file(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FILE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void file_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FILE, OUTPUT_LEVEL_WARNING, format);
  }

  public static void file_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FILE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void file_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FILE, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void file_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FILE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 36, after which 37 is unassigned; offline_mode resumes at 38.
   */
  public static void factory(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FACTORY, OUTPUT_LEVEL_INFO, format);
  }

  public static void factory(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FACTORY, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void factory_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FACTORY, OUTPUT_LEVEL_WARNING, format);
  }

  public static void factory_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FACTORY, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void factory_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FACTORY, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void factory_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_FACTORY, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 38. Calls made with only a message skip String.format entirely, so their cost is the
   * stack capture and the bridge call.
   */
  public static void offline_mode(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OFFLINE_MODE, OUTPUT_LEVEL_INFO, format);
  }

  public static void offline_mode(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OFFLINE_MODE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void offline_mode_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OFFLINE_MODE, OUTPUT_LEVEL_WARNING, format);
  }

  public static void offline_mode_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OFFLINE_MODE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void offline_mode_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OFFLINE_MODE, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void offline_mode_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_OFFLINE_MODE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 39; the six overloads differ only in level and in whether String.format runs.
   */
  public static void multi_channel_recording(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MULTI_CHANNEL_RECORDING, OUTPUT_LEVEL_INFO, format);
  }

  public static void multi_channel_recording(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MULTI_CHANNEL_RECORDING, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void multi_channel_recording_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MULTI_CHANNEL_RECORDING, OUTPUT_LEVEL_WARNING, format);
  }

  public static void multi_channel_recording_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MULTI_CHANNEL_RECORDING, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void multi_channel_recording_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MULTI_CHANNEL_RECORDING, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void multi_channel_recording_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_MULTI_CHANNEL_RECORDING, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 40, the start of a contiguous run that reaches user_says at 46 and ui at 47.
   */
  public static void coach_ai(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COACH_AI, OUTPUT_LEVEL_INFO, format);
  }

  public static void coach_ai(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COACH_AI, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void coach_ai_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COACH_AI, OUTPUT_LEVEL_WARNING, format);
  }

  public static void coach_ai_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COACH_AI, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void coach_ai_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COACH_AI, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void coach_ai_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_COACH_AI, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 41, sent at level 800 by the unsuffixed overloads; as with render_error, the category
   * name does not imply a severe level.
   */
  public static void content_error(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONTENT_ERROR, OUTPUT_LEVEL_INFO, format);
  }
  public static void content_error(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONTENT_ERROR, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void content_error_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONTENT_ERROR, OUTPUT_LEVEL_WARNING, format);
  }
  public static void content_error_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONTENT_ERROR, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void content_error_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONTENT_ERROR, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void content_error_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONTENT_ERROR, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 42. The text goes to the native bridge like every other wrapper here, not to
   * System.out, despite the category name.
   */
  public static void console(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONSOLE, OUTPUT_LEVEL_INFO, format);
  }
  public static void console(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONSOLE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void console_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONSOLE, OUTPUT_LEVEL_WARNING, format);
  }
  public static void console_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONSOLE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void console_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONSOLE, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void console_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_CONSOLE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 43 at level 800; report_w and report_e send 900 and 1000 with the same category.
   */
  public static void report(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_REPORT, OUTPUT_LEVEL_INFO, format);
  }
  public static void report(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_REPORT, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void report_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_REPORT, OUTPUT_LEVEL_WARNING, format);
  }
  public static void report_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_REPORT, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void report_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_REPORT, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void report_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_REPORT, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 44; the unsuffixed overloads send 800, the _w ones 900 and the _e ones 1000.
   */
  public static void phone(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHONE, OUTPUT_LEVEL_INFO, format);
  }
  public static void phone(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHONE, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void phone_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHONE, OUTPUT_LEVEL_WARNING, format);
  }
  public static void phone_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHONE, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void phone_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHONE, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void phone_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_PHONE, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 45. Callers outside this class reach it as OutputGlobals.system(...) or through a
   * static import.
   */
  public static void system(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SYSTEM, OUTPUT_LEVEL_INFO, format);
  }
  public static void system(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SYSTEM, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void system_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SYSTEM, OUTPUT_LEVEL_WARNING, format);
  }
  public static void system_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SYSTEM, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void system_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SYSTEM, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void system_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SYSTEM, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 46. Text a person typed is best passed as an argument, user_says("%s", text): the
   * single-String overload sends it unchanged, but as the format of a varargs call any % in it
   * would be parsed as a specifier.
   */
  public static void user_says(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_USER_SAYS, OUTPUT_LEVEL_INFO, format);
  }
  public static void user_says(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_USER_SAYS, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void user_says_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_USER_SAYS, OUTPUT_LEVEL_WARNING, format);
  }
  public static void user_says_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_USER_SAYS, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void user_says_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_USER_SAYS, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void user_says_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_USER_SAYS, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 47; 48 is unassigned and social follows at 49.
   */
  public static void ui(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UI, OUTPUT_LEVEL_INFO, format);
  }
  public static void ui(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UI, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void ui_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UI, OUTPUT_LEVEL_WARNING, format);
  }
  public static void ui_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UI, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void ui_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UI, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void ui_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_UI, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * Category 49, the highest named category below the derived default (61) and temp (63).
   */
  public static void social(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOCIAL, OUTPUT_LEVEL_INFO, format);
  }
  public static void social(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOCIAL, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void social_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOCIAL, OUTPUT_LEVEL_WARNING, format);
  }
  public static void social_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOCIAL, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void social_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOCIAL, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void social_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_SOCIAL, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

  /**
   * default is a reserved word in Java, so the name carries an underscore. These overloads send
   * category 61, OUTPUT_CATEGORY_COUNT - 3.
   */
  public static void default_(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DEFAULT, OUTPUT_LEVEL_INFO, format);
  }
  public static void default_(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DEFAULT, OUTPUT_LEVEL_INFO, String.format(format, args));
  }
  public static void default_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DEFAULT, OUTPUT_LEVEL_WARNING, format);
  }
  public static void default_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DEFAULT, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }
  public static void default_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DEFAULT, OUTPUT_LEVEL_SEVERE, format);
  }
  public static void default_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_DEFAULT, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }


  /**
   * Category 63, the largest category value in use and one less than OUTPUT_CATEGORY_COUNT.
   */
  public static void temp(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TEMP, OUTPUT_LEVEL_INFO, format);
  }

  public static void temp(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TEMP, OUTPUT_LEVEL_INFO, String.format(format, args));
  }

  public static void temp_w(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TEMP, OUTPUT_LEVEL_WARNING, format);
  }

  public static void temp_w(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TEMP, OUTPUT_LEVEL_WARNING, String.format(format, args));
  }

  public static void temp_e(String format) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TEMP, OUTPUT_LEVEL_SEVERE, format);
  }

  public static void temp_e(String format, Object... args) {
    outputMessageRaw(1, OUTPUT_CATEGORY_TEMP, OUTPUT_LEVEL_SEVERE, String.format(format, args));
  }

}
