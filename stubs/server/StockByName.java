/**
 * Struct 2000 of the quote server: codes for a stock name. Request: string name. Reply: s16
 * count, then count pairs of strings (market+code, name) for the stocks of the newest stock list
 * (see StockTable) whose name contains the text asked for.
 */
public class StockByName implements StructHandler {

	public int id() {
		return 2000;
	}

	public byte[] handle(byte[] data) throws Exception {
		String name = new Wire.In(data).string();
		Wire.Out matches = new Wire.Out();
		int n = 0;
		for (String[] stock : StockTable.stocks()) {
			if (!name.isEmpty() && stock[1].contains(name)) {
				matches.string(stock[0]).string(stock[1]);
				n++;
			}
		}
		return new Wire.Out().u16(n).bytes(matches.toBytes()).toBytes();
	}
}
