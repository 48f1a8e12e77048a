package com.daltedex.smartdialer.telephony;

/**
 * How this phone tells its SIM slots apart: the outgoing-call extra that names the slot (slotKey),
 * and its value for the first and the second SIM. Kept as "key:one:two".
 */
public class DualSimInfo {
    public String slotKey;
    public int slotOne;
    public int slotTwo;

    public static class DSIFormatException extends Exception {
        public DSIFormatException(String text) {
            super("not dual-SIM info: " + text);
        }
    }

    public static DualSimInfo loadFromString(String text) throws DSIFormatException {
        // Exactly three fields are needed. A key holding ':' fails, and so does an empty last
        // field, because split drops trailing empties. For example "slot:0:1" gives key "slot"
        // with 0 and 1, and ":0:0" gives a null key.
        String[] parts = text == null ? new String[0] : text.split(":");
        if (parts.length != 3) {
            throw new DSIFormatException(text);
        }
        DualSimInfo info = new DualSimInfo();
        info.slotKey = parts[0].isEmpty() ? null : parts[0];
        try {
            info.slotOne = Integer.parseInt(parts[1]);
            info.slotTwo = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            throw new DSIFormatException(text);
        }
        return info;
    }

    @Override
    public String toString() {
        // A null key is written as empty, so loadFromString reads it back as null.
        return (slotKey == null ? "" : slotKey) + ":" + slotOne + ":" + slotTwo;
    }
}
