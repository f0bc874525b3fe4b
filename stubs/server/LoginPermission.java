/**
 * Struct 351 of the "Common" protocol (the licence/permission check after sign-in). The request is
 * the sign-in library's ticket (u16 length + UTF-8): '&'-separated parts, among them
 * "cookie1=..." and "cookie2=...". The reply is result:u8 (0 valid session, 1 not) LID:s32
 * validStart:s32 validEnd:s32 permission:u8, taken from the user's own record; a session that
 * doesn't match gets LID 0, no dates and permission -1 (none).
 */
public class LoginPermission implements StructHandler {

	public int id() {
		return 351;
	}

	public byte[] handle(byte[] data) throws Exception {
		String ticket = new Wire.In(data).string();
		String cookie1 = null, cookie2 = null;
		for (String part : ticket.split("&")) {
			if (part.startsWith("cookie1="))
				cookie1 = part.substring(8);
			else if (part.startsWith("cookie2="))
				cookie2 = part.substring(8);
		}
		String[] user = PassportUsers.bySession(cookie1, cookie2);
		if (user == null)
			return new Wire.Out().u8(1).s32(0).s32(0).s32(0).u8(-1).toBytes();
		return new Wire.Out().u8(0).s32(Integer.parseInt(user[PassportUsers.LID]))
				.s32(Integer.parseInt(user[PassportUsers.START])).s32(Integer.parseInt(user[PassportUsers.END]))
				.u8(Integer.parseInt(user[PassportUsers.PERMISSION])).toBytes();
	}
}
