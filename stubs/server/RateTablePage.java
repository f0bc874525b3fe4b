import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the portal's deposit rate-table web page (http://portal.example/soft/yhll.php),
 * shown in My account's third tab. The table is built from data/deposit-rates.tsv, shortest term
 * first.
 */
public class RateTablePage implements Role {

	public boolean accepts(StubServer.Request request) {
		return request.host.equals("portal.example") && request.path.equals("/soft/yhll.php");
	}

	public StubServer.Response handle(StubServer.Request request) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : StubServer.readData("deposit-rates.tsv", "UTF-8").split("\n")) {
			if (!line.startsWith("#") && !line.trim().isEmpty())
				rows.add(line.trim().split("\t"));
		}
		rows.sort((a, b) -> Integer.parseInt(a[0]) - Integer.parseInt(b[0]));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>存款基准利率表</title></head>"
				+ "<body><h3>存款基准利率表</h3><table border=\"1\"><tr><th>期限</th><th>年利率(%)</th></tr>");
		for (String[] r : rows)
			html.append("<tr><td>").append(r[1]).append("</td><td>").append(r[2]).append("</td></tr>");
		html.append("</table></body></html>");
		return StubServer.Response.bytes(html.toString().getBytes("UTF-8"), "text/html; charset=utf-8");
	}
}
