import java.time.LocalDateTime;
import java.time.ZoneId;

/** Struct 2116: the server's date (yyyyMMdd) and time (HHmmss), from this machine's clock in Beijing time,
 * as the app reads it. */
public class ServerTime implements StructHandler {

	public int id() {
		return 2116;
	}

	public byte[] handle(byte[] data) {
		LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Shanghai"));
		int date = now.getYear() * 10000 + now.getMonthValue() * 100 + now.getDayOfMonth();
		int time = now.getHour() * 10000 + now.getMinute() * 100 + now.getSecond();
		return new Wire.Out().s32(date).s32(time).toBytes();
	}
}
