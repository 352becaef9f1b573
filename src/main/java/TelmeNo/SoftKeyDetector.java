package TelmeNo;

import javax.microedition.lcdui.Canvas;

/**
 * Picks soft-key codes for a Canvas, and both lookups return a fixed default whenever detection
 * fails.
 */
public final class SoftKeyDetector {

    static {
        // unused device name
        (new String[1])[0] = "SonyEricssonP1i";
    }
    
    /**
     * Returns the right soft-key code, -7 by default. The hex literals are negative ints:
     * 0xffffffea is -22 and 0xffffffeb is -21.
     */
    protected static int findRightSoftKey(Canvas canvas)
    {
		try
		{
			// no platform is set, so every lookup ends in the default key
			String platform = null;
			if (platform.equals("motorola")) {
				String str1 = "";
				// Each probe catches IllegalArgumentException on its own and keeps an empty name,
				// which matches nothing, so one rejected code does not stop the other probes.
				try
				{
					str1 = canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String str2 = "";
				try
				{
					str2 = canvas.getKeyName(0xffffffea).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String str3 = "";
				try
				{
					str3 = canvas.getKeyName(22).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				// Every "2" test runs before any "RIGHT" test, so a name containing both takes its
				// "2" branch.
				if (str2.indexOf("SOFT") >= 0 && str2.indexOf("2") >= 0) {
					return 0xffffffea;
				} else if (str1.indexOf("SOFT") >= 0 && str1.indexOf("2") >= 0) {
					return 0xffffffea;
				} else if (str3.indexOf("SOFT") >= 0 && str3.indexOf("2") >= 0) {
					return 22;
				} else if (str2.indexOf("SOFT") >= 0 && str2.indexOf("RIGHT") >= 0) {
					return 0xffffffeb;
				} else if (str1.indexOf("SOFT") >= 0 && str1.indexOf("RIGHT") >= 0) {
					return 22;
				} else if (str3.indexOf("SOFT") >= 0 && str3.indexOf("RIGHT") >= 0) {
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
				// 0xfffffffc is -4. This call has no catch of its own, so an exception here ends
				// in the outer catch and returns -7.
				String str4 = canvas.getKeyName(0xfffffffc).toUpperCase();
				if (str4.indexOf("SOFT") >= 0) {
					if (str4.indexOf("4") >= 0) {
						return 0xfffffffc;
					} else if (str4.indexOf("RIGHT") >= 0) {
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
				// Scans codes -125 to 125 and returns the first match. At 0 the index jumps to 1,
				// so getKeyName never receives 0.
				for (int i = -125; i <= 125; i++) {
					if (i == 0)
					{
						i += 1;
					}
					String str5 = canvas.getKeyName(i).toUpperCase();
					if (str5.indexOf("SOFT") >= 0) {
						if (str5.indexOf("2") >= 0) {
							return i;
						} else if (str5.indexOf("4") >= 0) {
							return i;
						} else if (str5.indexOf("RIGHT") >= 0) {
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
			// Any Throwable, including a NullPointerException from a null name, yields -7.
			return -7;
		}
	}

    /**
     * Returns the left soft-key code, -6 by default. 0xffffffeb is -21, 0xffffffec is -20 and
     * 0xffffffff is -1.
     */
    protected static int findLeftSoftKey(Canvas canvas)
    {
		try
		{
			// no platform is set, so every lookup ends in the default key
			String platform = null;
			int FSK = -6; //Left soft key default
			if (platform.equals("motorola")) {
				//returns the motorola/nextel left soft key that worked the best
				String str6 = "";
				try
				{
					str6 = canvas.getKeyName(0xffffffeb).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String str7 = "";
				try
				{
					str7 = canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				String str8 = "";
				try
				{
					str8 = canvas.getKeyName(0xffffffec).toUpperCase();
				} catch (IllegalArgumentException e)
				{
				};
				// When no Motorola probe matches, control leaves this chain and the FSK check
				// below returns -6.
				if (str6.indexOf("SOFT") >= 0 && str6.indexOf("1") >= 0) {
					return 0xffffffeb;
				} else if (str7.indexOf("SOFT") >= 0 && str7.indexOf("1") >= 0) {
					return 21;
				} else if (str8.indexOf("SOFT") >= 0 && str8.indexOf("1") >= 0) {
					return 0xffffffec;
				} else if (str6.indexOf("SOFT") >= 0 && str6.indexOf("LEFT") >= 0) {
					return 0xffffffeb;
				} else if (str7.indexOf("SOFT") >= 0 && str7.indexOf("LEFT") >= 0) {
					return 21;
				} else if (str8.indexOf("SOFT") >= 0 && str8.indexOf("LEFT") >= 0) {
					return 0xffffffec;
				}
			} else if (platform.equals("nokia"))
			{
				return FSK;
			} else if (platform.equals("samsung"))
			{
				return FSK;
			} else if (platform.equals("siemens")) {
				String str9 = canvas.getKeyName(0xffffffff).toUpperCase();
				if (str9.indexOf("SOFT") >= 0) {
					if (str9.indexOf("1") >= 0) {
						return 0xffffffff;
					} else if (str9.indexOf("LEFT") >= 0) {
						return 0xffffffff;
					} else {
						return FSK;
					}
				} else {
					return FSK;
				}
			}
			else if (platform.equals("SE"))
			{
				return FSK;
			} else if (platform.equals("NA")) {
				for (int i = -125; i <= 125; i++) {
					if (i == 0)
					{
						i += 1;
					}
					String str10 = canvas.getKeyName(i).toUpperCase();
					if (str10.indexOf("SOFT") >= 0) {
						if (str10.indexOf("1") >= 0) {
							return i;
						} else if (str10.indexOf("LEFT") >= 0) {
							return i;
						}
					}
				}
				return FSK;
			}
			if (FSK != 0)
			{
				return FSK;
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
