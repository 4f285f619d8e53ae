/*
 * Stands in for the native core (not part of the project) behind UserFeedbackBridge's native methods:
 * the feedback is queued as the core queues its uploads, as one upload message file (see
 * src/main/proto/upload_queue.proto) in sharedlib/cloud/UploadQueue's folder, a JSON POST of the
 * text, category and app name to the server stand-in's /api/v1/feedback, with the user's token.
 */
package cc.moov.androidbridge;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.mushroomlabs.UploadQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UserFeedbackBridge.class)
public class ShadowUserFeedbackBridge {
    @Implementation
    protected static void upload(String category, String text, String appName) {
        JsonObject body = new JsonObject();
        body.addProperty("category", category);
        body.addProperty("text", text);
        body.addProperty("app", appName);
        UploadQueue.upload_message.Builder m = UploadQueue.upload_message.newBuilder()
                .setUrl(NativeCore.serverUrl() + "/api/v1/feedback")
                .setMethod(UploadQueue.HttpMethod.POST)
                .setRetryCount(3)
                .setContent(ByteString.copyFrom(body.toString(), StandardCharsets.UTF_8));
        if (!NativeCore.accessToken.isEmpty()) {
            m.setApiSignature(NativeCore.accessToken);
        }
        File dir = new File(ApplicationContextReference.getContext().getCacheDir(), "tmp/" + cc.moov.sharedlib.cloud.UploadQueue.UPLOAD_FOLDER_NAME);
        dir.mkdirs();
        File part = new File(dir.getParentFile(), "feedback-" + NativeCore.newHandle());
        try (FileOutputStream out = new FileOutputStream(part)) {
            m.build().writeTo(out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Moved into the folder only when complete, so the queue never reads a half-written file.
        part.renameTo(new File(dir, part.getName()));
    }

    @Implementation
    protected static void upload(String text, String appName) {
        upload(null, text, appName);
    }
}
