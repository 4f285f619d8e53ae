/*
 * Reads the app's configuration batch from a protobuf file whose path native code supplies, and
 * starts a native service.
 */
package cc.moov.sharedlib.config;

import cc.moov.OutputGlobals;

import com.mushroomlabs.Configure;

import java.io.File;
import java.io.FileInputStream;

public class AppConfigure {

    public static Configure.configurations_batch getAppConfigure(){
        // Starting from the default instance means a missing file still returns an empty batch
        // rather than null.
        Configure.configurations_batch batch = Configure.configurations_batch.getDefaultInstance();
        try {
            File file = new File(nativeGetAppConfigurePath());
            if(file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    batch = Configure.configurations_batch.parseFrom(in);
                } finally {
                    in.close();
                }
            }
        }
        catch (Exception e){
            // Any failure, such as a parse error, is only logged as a warning, and the default
            // batch is returned.
            OutputGlobals.default_w("read configure file failed:"+e.getMessage());
        }
        return batch;
    }

    public static void initService(){
        nativeInitService();
    }

    static public native String nativeGetAppConfigurePath();

    static private native void nativeInitService();

}
