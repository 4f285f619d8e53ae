/*
 * Provides firmware images for three hardware versions. It reads cached files under the app
 * cache's "firmware" folder, or fetches the latest image from bundled assets and falls back to a
 * server download into the same cache path. getLatestFirmwareVersion fixes the version string that
 * the other methods use for names and paths. dataForFirmware reads a cached copy synchronously,
 * while download delivers bytes through a callback. checkAndDownload calls download for each
 * latest image whose cached file is missing, and ignores the results.
 */
package cc.moov.sharedlib.firmware;

import android.content.Context;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.network.FileDownloader;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FirmwareLoader {
    public interface DownloadResultCallback {
        /**
         * Both arguments are null when no asset is known for the version, and also when a
         * downloaded file cannot be read back.
         */
        void onResult(byte[] result, Error error);
    }

    private static FirmwareLoader sInstance;
    /**
     * Creates the single instance on first use and checks for null a second time inside the class
     * lock.
     */
    public static FirmwareLoader getInstance() {
        if (sInstance == null) {
            synchronized (FirmwareLoader.class) {
                if (sInstance == null) {
                    sInstance = new FirmwareLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates "<cacheDir>/firmware" if it is missing and returns that path.
     */
    private String getFirmwareDir() {
        Context context = ApplicationContextReference.getContext();
        String dirPath = String.format("%s/firmware", context.getCacheDir().getAbsolutePath());
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dirPath;
    }

    public void checkAndDownload() {
        String dat_firmwareVersion =  getLatestFirmwareVersion((short)1, false);
        // Hardware 1 is checked on channels 'a' and 'b'; hardware 2 and 3 only on 'a', with 3 as
        // the HR image.
        for (char c : new char[]{'a', 'b'}) {
            if (dataForFirmware((short) 1, dat_firmwareVersion, c, false) == null) {
                download((short) 1, dat_firmwareVersion, c, false, new DownloadResultCallback() {
                    @Override
                    public void onResult(byte[] result, Error error) {
                    }
                });
            }
        }

        String one_firmwareVersion = getLatestFirmwareVersion((short) 2, false);
        if (dataForFirmware((short) 2, one_firmwareVersion, 'a', false) == null) {
            download((short) 2, one_firmwareVersion, 'a', false, new DownloadResultCallback() {
                @Override
                public void onResult(byte[] result, Error error) {
                }
            });
        }

        String hr_firmwareVersion = getLatestFirmwareVersion((short) 3, true);
        if (dataForFirmware(
                (short) 3,
                hr_firmwareVersion,
                'a',
                true
        ) == null) {
            download(
                    (short) 3,
                    hr_firmwareVersion,
                    'a',
                    true,
                    new DownloadResultCallback() {
                        @Override
                        public void onResult(byte[] result, Error error) {
                        }
                    });
        }
    }

    public byte[] dataForFirmware(short hardwareVersion, String firmwareVersion, char channel, boolean isHRFirmware) {
        String filePath = null;
        // Example: hardware 1, version "7", channel 'b' gives "<dir>/7b.bin"; hardware 2, version
        // "8" gives "<dir>/moov2_8.bin" and ignores the channel. Any other combination, including
        // hardware 3 without isHRFirmware, throws AssertionError.
        if (hardwareVersion == 1) {
            filePath = String.format("%s/%s%c.bin", getFirmwareDir(), firmwareVersion, channel);
        } else if (hardwareVersion == 2) {
            filePath = String.format("%s/moov2_%s.bin", getFirmwareDir(), firmwareVersion);
        } else if (hardwareVersion == 3 && isHRFirmware) {
            filePath = String.format("%s/moovhr_l4_oad_%s.bin", getFirmwareDir(), firmwareVersion);
        }
        if (filePath == null) {
            throw new AssertionError("filePath is null");
        }

        try {
            File file = new File(filePath);
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length, so an empty file returns an empty
                // array rather than null.
                byte[] ret = new byte[(int) file.length()];
                in.read(ret);
                return ret;
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // A missing or unreadable file gives null, which checkAndDownload treats as not cached.
        return null;
    }

    public void download(
            final short hardwareVersion,
            final String firmwareVersion,
            final char channel,
            boolean isHRFirmware,
            final DownloadResultCallback callback
    ) {
        // assetName names both the bundled asset and the server file. Only versions "7", "8", "4"
        // and "5" have one. filePath, the cache target, follows the same naming as
        // dataForFirmware.
        String assetName = null;
        final String filePath;
        if (hardwareVersion == 1) {
            if (firmwareVersion.equals("7")) {
                assetName = String.format("dat_v52_swim_%c.bin", channel);
            }
            filePath = String.format("%s/%s%c.bin", getFirmwareDir(), firmwareVersion, channel);
        } else if (hardwareVersion == 2) {
            if (firmwareVersion.equals("8")) {
                assetName = "moov2_oad86_a.bin";
            }
            filePath = String.format("%s/moov2_%s.bin", getFirmwareDir(), firmwareVersion);
        } else if (hardwareVersion == 3 && isHRFirmware) {
            if (firmwareVersion.equals("4")) {
                assetName = "moovhr_l4_oad46_a.bin";
                filePath = String.format("%s/moovhr_l4_oad_%s.bin", getFirmwareDir(), firmwareVersion);
            } else if (firmwareVersion.equals("5")) {
                assetName = "moovhr_l4_oad55_a.bin";
                filePath = String.format("%s/moovhr_l4_oad_%s.bin", getFirmwareDir(), firmwareVersion);
            } else {
                filePath = null;
            }
        } else {
            filePath = null;
        }

        if (assetName == null) {
            // For an unknown version the callback runs at once on the calling thread, with no
            // bytes and no error.
            callback.onResult(null, null);
            return;
        }

        Context context = ApplicationContextReference.getContext();
        try {
            // On success the callback runs synchronously with the asset bytes, and nothing is
            // written to filePath.
            InputStream in = context.getAssets().open("firmware/" + assetName);
            final byte[] ret;
            try {
                ret = new byte[in.available()];
                in.read(ret);
            } finally {
                in.close();
            }
            callback.onResult(ret, null);
        } catch (final IOException e) {
            // Not bundled as an asset: fetch it from the contract server into the local cache
            final String finalAssetName = assetName;
            // Example URL: "<dev contract server>/api/v1/uploaded/contract/moov2_oad86_a.bin",
            // saved to filePath.
            FileDownloader.download(
                    String.format("%s/api/v1/uploaded/contract/%s", ServerConfig.getDevContractServerUrl(), assetName),
                    filePath,
                    new FileDownloader.CompletionHandler() {
                        @Override
                        public void onFinished(boolean isSuccess, String error, String resultPath) {
                            // On success the file is read back from filePath; if that read fails,
                            // the callback receives null bytes and a null error.
                            if (isSuccess) {
                                byte[] ret;
                                try {
                                    File file = new File(filePath);
                                    ret = new byte[(int) file.length()];
                                    InputStream in = new FileInputStream(file);
                                    try {
                                        in.read(ret);
                                    } finally {
                                        in.close();
                                    }
                                } catch (IOException e) {
                                    ret = null;
                                }

                                callback.onResult(ret, null);
                            } else {
                                // The failure is logged with the asset name and error text, then
                                // passed on as an Error that wraps the message.
                                OutputGlobals.logEvent(31, "firmware_download_failed",
                                        "filename", finalAssetName,
                                        "error", error);
                                callback.onResult(null, new Error(error));
                            }
                        }
                    }, true);
        }
    }

    /**
     * Hardware 3 gets "4" only in public builds without beta; otherwise "5". An unknown hardware
     * version throws AssertionError.
     */
    public String getLatestFirmwareVersion(short hardwareVersion, boolean isHRFirmware) {
        String firmwareVersion;
        if (hardwareVersion == 1) {
            firmwareVersion = "7";
        } else if (hardwareVersion == 2) {
            firmwareVersion = "8";
        } else if (hardwareVersion == 3) {
            if (BuildConfiguration.PUBLIC_RELEASE && !BuildConfiguration.BETA_ENABLED) {
                firmwareVersion = "4";
            } else {
                firmwareVersion = "5";
            }
        } else {
            throw new AssertionError("Invalid hardwareVersion");
        }
        return firmwareVersion;
    }
}
