package cc.moov.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

// copies asset files from the APK to local storage.
public class AssetCopier {
    /**
     * Set before any file is copied, so it stays true even if the copy fails part way.
     */
    private static boolean copied = false;

    public static boolean alreadyCopied() {
        return copied;
    }

    /**
     * Runs at most once per process; a second call throws IllegalStateException. Files go under
     * the app-private directory returned by getDir("assets").
     */
    public synchronized static void copyAssets() {
        if (copied) {
            throw new IllegalStateException("Already copied");
        }

        copied = true;

        File filesDir = AndroidBridge.getContext().getDir("assets", Context.MODE_PRIVATE);

        AssetManager assetManager = AndroidBridge.getContext().getAssets();
        String assetsRoot = filesDir.getAbsolutePath();

        long timestamp = System.currentTimeMillis();

        copyFilesByIndex(assetManager, assetsRoot);

        Log.i("AssetCopier", String.format("copyAssets took: %d", System.currentTimeMillis() - timestamp));
    }

    private static void copyFileOrDirTreeWalk(AssetManager aMgr, String srcRoot, String fileName){
        String activeObject;

        // Handle directory copies
        try {
            activeObject = fileName;

            String[] fileNames = aMgr.list(activeObject);

            if (fileNames.length > 0) {
                // this is a directory .. make sure that the directory exists in out internal store
                File dir = new File(srcRoot + "/" + fileName);

                if (!dir.exists())
                    dir.mkdir();

                // iterate over the files
                for (int i=0;i<fileNames.length;i++) {
                    copyFileOrDirTreeWalk(aMgr, srcRoot, fileName+"/"+fileNames[i]);
                }
            }
            else {
                /* Regular asset, do a copy */
                copyFile(aMgr, srcRoot, fileName);
            }
        } catch (IOException e){
            OutputGlobals.file_e("Error copying file %s. %s", fileName, e.getMessage());
        }
    }

    /**
     * Copies only the files listed in index.txt. All work is skipped when the stored
     * index.txt.sha1 matches the one bundled in the APK.
     */
    private static void copyFilesByIndex(AssetManager aMgr, String srcRoot) {

        String line = null;

        // compare the current hash of index.txt with the one in dest dir
        String destIndexHashPath = String.format("%s/index.txt.sha1", srcRoot);

        try {
            String destIndexHash = null;
            File destIndexHashFile = new File(destIndexHashPath);
            if (destIndexHashFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(destIndexHashFile));
                destIndexHash = reader.readLine();
                reader.close();
            }

            // With no stored hash (first run, or an earlier copy that never finished), the bundled
            // hash is not read and everything is copied.
            if (destIndexHash != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(aMgr.open("index.txt.sha1")));
                String srcIndexHash = reader.readLine();
                reader.close();

                if (srcIndexHash.equals(destIndexHash)) {
                    OutputGlobals.file("assets index up to date. sha1:%s", srcIndexHash);
                    return;
                }
            }

        } catch (IOException e) {
            OutputGlobals.file_e("Cannot read index.txt.sha1 %s", e.getMessage());
            // Failing to read either hash file is fatal rather than falling back to a full copy.
            throw new AssertionError(e);
        }

        try {
            InputStream indexInputStream = aMgr.open("index.txt");

            BufferedReader reader = new BufferedReader(new InputStreamReader(indexInputStream));
            boolean success = true;
            // Stops at the first failed copy; the remaining lines are not read.
            while ((line = reader.readLine()) != null && success) {
                // Each index line is "name|||version". For example, "img/a.png|||3" splits into
                // two fields. A line without exactly one separator is ignored.
                String[] splitted= line.split("\\|\\|\\|");
                if (splitted.length == 2) {
                    String fileName = splitted[0];
                    String version = splitted[1];
                    if (success) {
                        success = copyFile(aMgr, srcRoot, fileName);
                    }
                }
            }

            // The hash is written last, and only after every listed file copied. An interrupted or
            // failed run therefore leaves no matching hash and is redone on the next launch.
            if (success) {
                copyFile(aMgr, srcRoot, "index.txt.sha1");
            }

        } catch (IOException e) {
            OutputGlobals.file_e("Error copying assets %s. %s", line, e.getMessage());
        }
    }

    /**
     * Reports failure by returning false instead of throwing. Any existing file is overwritten,
     * and missing parent directories are created, so names may contain subpaths.
     */
    private static boolean copyFile(AssetManager aMgr, String srcRoot, String fileName) {
        boolean succ = true;
        try {
            InputStream in = aMgr.open(fileName);
            String outFileName = srcRoot + "/" + fileName;

            OutputGlobals.temp("Copying %s -> %s", fileName, outFileName);

            File f = new File(outFileName);

            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }

            OutputStream out = new FileOutputStream(outFileName);
            byte[] bytes = new byte[1024];
            int read = -1;
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            OutputGlobals.file_e("Error copying file %s. %s", fileName, e.getMessage());
            succ = false;
        }
        return succ;
    }

}
