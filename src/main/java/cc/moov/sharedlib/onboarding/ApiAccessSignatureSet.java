/*
 * Packs API access parameters and a signature into one string and reads them back. The parameters
 * are joined with ';' and Base64-encoded, then ";" and the signature are appended. Because Base64
 * output contains no ';', the first semicolon always marks where the encoded parameters end.
 */
package cc.moov.sharedlib.onboarding;

import android.util.Base64;

public class ApiAccessSignatureSet {

    public ApiAccessParameters parameters;
    public String signature;

    public String serialize() {
        return parameters.serialize() + ";" + signature;
    }

    /**
     * Returns null when there is no ';' or the string starts with one, since the encoded part
     * would be empty. Everything after the first ';' is kept as the signature, including any
     * further semicolons.
     */
    public static ApiAccessSignatureSet deserialize(String source) {
        ApiAccessSignatureSet signatureSet = new ApiAccessSignatureSet();
        int firstSemicolon = source.indexOf(";");
        if(firstSemicolon > 0) {
            signatureSet.parameters = ApiAccessParameters.deserialize(source.substring(0, firstSemicolon));
            signatureSet.signature = source.substring(firstSemicolon + 1);
        }
        else {
            signatureSet = null;
        }
        return signatureSet;
    }

    public static class ApiAccessParameters {

        public String domain;
        public long userId;
        public long expireTick;
        public long developerId;

        public ApiAccessParameters() {}

        /**
         * duration is in milliseconds and is added to the current time; for example, a duration of
         * 60000 sets expireTick to one minute from now.
         */
        public ApiAccessParameters(String domain, long userId, long duration, long developerId) {
            this.domain = domain;
            this.userId = userId;
            this.expireTick = System.currentTimeMillis() + duration;
            this.developerId = developerId;
        }

        public String serialize() {
            // Field order is expireTick, userId, developerId, domain; deserialize reads the fields
            // back by that position.
            String string = Long.toString(expireTick) + ";" + Long.toString(userId) + ";" + Long.toString(developerId) + ";" + domain;
            return Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
        }

        /**
         * Throws if the decoded text is not a number in any of the first three fields or has fewer
         * than four fields.
         */
        public static ApiAccessParameters deserialize(String source) {
            ApiAccessParameters params = new ApiAccessParameters();
            byte[] decoded = Base64.decode(source, Base64.DEFAULT);
            String[] components = (new String(decoded)).split(";");
            params.expireTick = Long.parseLong(components[0], 10);
            params.userId = Long.parseLong(components[1], 10);
            params.developerId = Long.parseLong(components[2], 10);
            params.domain = components[3];
            return params;
        }
    }
}
