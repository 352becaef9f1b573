/*
 * Picks the key codes a MIDP Canvas reports for its right and left soft keys. Each static method
 * branches on a platform string, probes Canvas.getKeyName for candidate codes and matches the
 * upper-cased name against SOFT plus a digit or RIGHT/LEFT. With no match the right key falls back
 * to -7 and the left key to -6. Both methods catch Throwable around all their work, so any
 * exception yields the fallback code instead of propagating; neither keeps state, so they may be
 * called in any order.
 */
package TelmeNo;

import javax.microedition.lcdui.Canvas;

public final class SoftKeyDetector {

    static {
        // unused device name
        (new String[1])[0] = "SonyEricssonP1i";
    }
    
    /**
     * Returns the right soft key code for canvas; the Motorola and Siemens probes look for SOFT
     * together with 2, 4 or RIGHT in the key name.
     */
    protected static int findRightSoftKey(Canvas canvas)
    {
		try
		{
			// no platform is set, so every lookup ends in the default key
			String platform = null;
			if (platform.equals("motorola")) {
				String keyName21 = "";
				// Each probe has its own try, so an IllegalArgumentException from getKeyName for a
				// code the device lacks leaves that name empty while the other probes still run.
				try
				{
					keyName21 = canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String keyNameMinus22 = "";
				try
				{
					// 0xffffffea is -22 written in hex.
					keyNameMinus22 = canvas.getKeyName(0xffffffea).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String keyName22 = "";
				try
				{
					keyName22 = canvas.getKeyName(22).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				// Digit matches are tried on all three names before any RIGHT match, so a name
				// containing SOFT and 2 wins over one reading SOFT RIGHT.
				if (keyNameMinus22.indexOf("SOFT") >= 0 && keyNameMinus22.indexOf("2") >= 0) {
					return 0xffffffea;
				} else if (keyName21.indexOf("SOFT") >= 0 && keyName21.indexOf("2") >= 0) {
					return 0xffffffea;
				} else if (keyName22.indexOf("SOFT") >= 0 && keyName22.indexOf("2") >= 0) {
					return 22;
				} else if (keyNameMinus22.indexOf("SOFT") >= 0 && keyNameMinus22.indexOf("RIGHT") >= 0) {
					return 0xffffffeb;
				} else if (keyName21.indexOf("SOFT") >= 0 && keyName21.indexOf("RIGHT") >= 0) {
					return 22;
				} else if (keyName22.indexOf("SOFT") >= 0 && keyName22.indexOf("RIGHT") >= 0) {
					return 0xffffffea;
				} else {
					return -7;
				}
			} else if (platform.equals("nokia"))
			{
				return -7;
			}
			else if (platform.equals("samsung"))
			{
				return -7;
			} //Samsung
			else if (platform.equals("siemens")) {
				// Unlike the Motorola probes this call has no inner try, so an invalid code jumps
				// to the outer catch and yields -7.
				String keyNameMinus4 = canvas.getKeyName(0xfffffffc).toUpperCase();
				if (keyNameMinus4.indexOf("SOFT") >= 0) {
					if (keyNameMinus4.indexOf("4") >= 0) {
						return 0xfffffffc;
					} else if (keyNameMinus4.indexOf("RIGHT") >= 0) {
						return 0xfffffffc;
					} else {
						return -7;
					}
				} else {
					return -7;
				}
			}
			else if (platform.equals("SE"))
			{
				return -7;
			}
			else if (platform.equals("NA")) {
				// Scans codes -125 to 125 and returns the first whose name holds SOFT with 2, 4 or
				// RIGHT; an IllegalArgumentException for any code along the way ends the scan
				// through the outer catch.
				for (int i = -125; i <= 125; i++) {
					if (i == 0)
					{
						// Zero is stepped over: at i = 0 this makes i 1, so code 1 is queried and
						// the loop continues with 2.
						i += 1;
					}
					String scannedKeyName = canvas.getKeyName(i).toUpperCase();
					if (scannedKeyName.indexOf("SOFT") >= 0) {
						if (scannedKeyName.indexOf("2") >= 0) {
							return i;
						} else if (scannedKeyName.indexOf("4") >= 0) {
							return i;
						} else if (scannedKeyName.indexOf("RIGHT") >= 0) {
							return i;
						}
					}
				}
				return -7;
			} else {
				return -7;
			} //Generic guess in case it all fails
		} catch (Throwable exception)
		{
			return -7;
		}
	}

    /**
     * Left-key counterpart of findRightSoftKey, matching SOFT with 1 or LEFT and falling back to
     * -6.
     */
    protected static int findLeftSoftKey(Canvas canvas)
    {
		try
		{
			// no platform is set, so every lookup ends in the default key
			String platform = null;
			int defaultKey = -6; //Left soft key default
			if (platform.equals("motorola")) {
				//returns the motorola/nextel left soft key that worked the best
				String keyNameMinus21 = "";
				try
				{
					keyNameMinus21 = canvas.getKeyName(0xffffffeb).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String keyName21 = "";
				try
				{
					keyName21 = canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String keyNameMinus20 = "";
				try
				{
					keyNameMinus20 = canvas.getKeyName(0xffffffec).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				// As on the right side, a match on the digit 1 in any of the names for -21, 21 or
				// -20 beats a LEFT match.
				if (keyNameMinus21.indexOf("SOFT") >= 0 && keyNameMinus21.indexOf("1") >= 0) {
					return 0xffffffeb;
				} else if (keyName21.indexOf("SOFT") >= 0 && keyName21.indexOf("1") >= 0) {
					return 21;
				} else if (keyNameMinus20.indexOf("SOFT") >= 0 && keyNameMinus20.indexOf("1") >= 0) {
					return 0xffffffec;
				} else if (keyNameMinus21.indexOf("SOFT") >= 0 && keyNameMinus21.indexOf("LEFT") >= 0) {
					return 0xffffffeb;
				} else if (keyName21.indexOf("SOFT") >= 0 && keyName21.indexOf("LEFT") >= 0) {
					return 21;
				} else if (keyNameMinus20.indexOf("SOFT") >= 0 && keyNameMinus20.indexOf("LEFT") >= 0) {
					return 0xffffffec;
				}
			} else if (platform.equals("nokia"))
			{
				return defaultKey;
			} else if (platform.equals("samsung"))
			{
				return defaultKey;
			} else if (platform.equals("siemens")) {
				String keyNameMinus1 = canvas.getKeyName(0xffffffff).toUpperCase();
				if (keyNameMinus1.indexOf("SOFT") >= 0) {
					if (keyNameMinus1.indexOf("1") >= 0) {
						return 0xffffffff;
					} else if (keyNameMinus1.indexOf("LEFT") >= 0) {
						return 0xffffffff;
					} else {
						return defaultKey;
					}
				} else {
					return defaultKey;
				}
			}
			else if (platform.equals("SE"))
			{
				return defaultKey;
			} else if (platform.equals("NA")) {
				for (int i = -125; i <= 125; i++) {
					if (i == 0)
					{
						i += 1;
					}
					String scannedKeyName = canvas.getKeyName(i).toUpperCase();
					if (scannedKeyName.indexOf("SOFT") >= 0) {
						if (scannedKeyName.indexOf("1") >= 0) {
							return i;
						} else if (scannedKeyName.indexOf("LEFT") >= 0) {
							return i;
						}
					}
				}
				return defaultKey;
			}
			// A Motorola probe that matches nothing falls through to here and returns defaultKey,
			// -6.
			if (defaultKey != 0)
			{
				return defaultKey;
			} else
			{
				return -6;
			}
		} catch (Throwable exception)
		{
			return -6;
		}
	}
    
}
