/*
 * String constants for describing a connection: the key names for configuration entries, the names
 * of the connection modes and the two slave and master role names.
 */
package com.pos.connection.bridge.binder;

public final class ECRConstant
{
    //Configuration
    public static final class Configuration
    {
        public static final String TYPE = "type";
        public static final String MODE = "mode";

        // Bluetooth mac address
        public static final String BLUETOOTH_MAC_ADDRESS = "bluetoothMacAddress";
    }

    /**
     * Values use mixed casing such as Bluetooth and iBeacon, and String.equals is case-sensitive,
     * so compare against these constants rather than retyped text.
     */
    public static final class Mode
    {
        //connection mode
        public static final String NFC = "NFC";
        public static final String RS232 = "RS232";
        public static final String Bluetooth = "Bluetooth";
        public static final String USB = "USB";
        public static final String VSP = "VSP";
        public static final String iBeacon = "iBeacon";
        public static final String WIFI = "WIFI";
    }

    public static final class Type
    {
        //type
        public static final String SLAVE = "Slave";
        public static final String MASTER = "Master";
    }
}
