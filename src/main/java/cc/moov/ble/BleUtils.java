package cc.moov.ble;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Converts between UUIDs and the 16-byte form native code uses for device, service and
 * characteristic identifiers: the most significant half first, big-endian.
 */
public class BleUtils {

    public static byte[] bytesFromUUID(UUID uuid) {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    /**
     * bytes must hold at least 16 bytes; only the first 16 are read.
     */
    public static UUID UUIDFromBytes(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        long mostSignificantBits = buffer.getLong();
        long leastSignificantBits = buffer.getLong();
        return new UUID(mostSignificantBits, leastSignificantBits);
    }
}
