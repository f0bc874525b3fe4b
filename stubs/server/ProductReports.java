import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the finance report server (http://{MyApp.HTTP_URL_LICAI}/Report.aspx): the product
 * list RptFPBankProduct (filters, sort=col:asc, page/size), RptFPBankProductDetail and
 * RptFPTextFields (columns of the products asked, in the order asked) from data/products.tsv, and
 * RptFpBaseInterestRate (deposit base rate for a term in days) from data/deposit-rates.tsv. Replies
 * are the column-major JSON NameNotCretain.praseRes2 reads; text columns are Base64 of UTF-8 as
 * FinProductInfo's setters expect, dates are day serials (25569 = 1970-01-01).
 */
public class ProductReports implements Role {

	/** Columns a reply may carry; text ones are Base64-encoded. */
	static final List<String> COLUMNS = Arrays.asList("BankName", "ProductName", "ProductId", "StartDate", "EndDate",
			"BaseInterestRate", "IncomeType", "IncomeEndDate", "IncomeCurrency", "ActualIncomeRate", "MaxIncomeRate",
			"MinIncomeRate", "CommissionPeriod", "CommissionCurrency", "MinSaleAmount", "IncrementSaleAmount",
			"IncomeStartDate", "SaleRegion", "InvestmentTargets", "ProductType", "Rating", "IsGuaranteed",
			"IsTermination", "IsRedeem", "IsMortgage", "TerminationCondition", "RiskWarning", "IncomeCalcMethod",
			"SaleState");
	static final Set<String> TEXT = new HashSet<String>(Arrays.asList("BankName", "ProductName", "ProductId",
			"CommissionPeriod", "IsGuaranteed", "CommissionCurrency", "IncomeCurrency", "IncomeType", "SaleRegion",
			"ProductType", "InvestmentTargets", "IsTermination", "IsRedeem", "IsMortgage", "TerminationCondition",
			"RiskWarning", "IncomeCalcMethod"));
	/** Columns a product report gives when the request names none. */
	static final List<String> TEXT_FIELDS = Arrays.asList("TerminationCondition", "RiskWarning", "IncomeCalcMethod");
	/** sort=col:asc column numbers: 4 yield, 8 rating, 10 sale start, 9 sale end, 16 period, 21 minimum amount. */
	static final Map<Integer, String> SORT_COLUMNS = new LinkedHashMap<Integer, String>();
	static {
		SORT_COLUMNS.put(4, "MaxIncomeRate");
		SORT_COLUMNS.put(8, "Rating");
		SORT_COLUMNS.put(9, "EndDate");
		SORT_COLUMNS.put(10, "StartDate");
		SORT_COLUMNS.put(16, "PeriodDays");
		SORT_COLUMNS.put(21, "MinSaleAmount");
	}
	/** Filters that keep the rows whose column holds one of the comma list's values. */
	static final Map<String, String> LIST_FILTERS = new LinkedHashMap<String, String>();
	static {
		LIST_FILTERS.put("incomeTypes", "IncomeTypeCode");
		LIST_FILTERS.put("IssueCurs", "IssueCurs");
		LIST_FILTERS.put("periods", "PeriodClass");
		LIST_FILTERS.put("IssueOrgs", "BankCode");
		LIST_FILTERS.put("productIds", "ProductId");
		LIST_FILTERS.put("saleState", "SaleState");
		LIST_FILTERS.put("rating", "Rating");
	}
	static final String[] INCOME_TYPES = { "", "保本固定收益", "保本浮动收益", "非保本浮动收益" };

	public boolean accepts(StubServer.Request request) {
		return request.path.equalsIgnoreCase("/Report.aspx") && request.query != null
				&& request.query.matches("(?i).*name=(RptFPBankProduct|RptFPBankProductDetail|RptFPTextFields|RptFpBaseInterestRate)(&.*|$)");
	}

	public StubServer.Response handle(StubServer.Request request) throws Exception {
		Map<String, String> p = request.params("UTF-8");
		String name = p.get("name");
		if (name.equalsIgnoreCase("RptFpBaseInterestRate"))
			return baseRate(p);
		List<Map<String, String>> products = load();
		// the columns asked for that the server knows; none known means the report's default columns
		List<String> columns = new ArrayList<String>(Arrays.asList(p.getOrDefault("visible", "").split(",")));
		columns.retainAll(COLUMNS);
		if (columns.isEmpty())
			columns = null;
		if (name.equals("RptFPBankProduct")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : products)
				if (matches(row, p))
					rows.add(row);
			if (p.get("sort") != null)
				rows.sort(order(p.get("sort")));
			int total = rows.size();
			int size = p.get("size") == null ? Math.max(total, 1) : Integer.parseInt(p.get("size"));
			int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
			int pages = Math.max(1, (total + size - 1) / size);
			int from = Math.min(total, (page - 1) * size);
			return reply(rows.subList(from, Math.min(total, from + size)), columns == null ? listColumns() : columns, page, pages, total);
		}
		// detail and text fields: the products asked, in the order asked; unknown ids give no row
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : (p.get("productIds") == null ? "" : p.get("productIds")).split(","))
			for (Map<String, String> row : products)
				if (row.get("ProductId").equals(id))
					rows.add(row);
		if (columns == null)
			columns = name.equals("RptFPTextFields") ? TEXT_FIELDS : listColumns();
		return reply(rows, columns, 1, 1, rows.size());
	}

	static List<String> listColumns() {
		List<String> all = new ArrayList<String>(COLUMNS);
		all.removeAll(TEXT_FIELDS);
		return all;
	}

	/** Every filter the client sends narrows the rows; values are comma lists. */
	static boolean matches(Map<String, String> row, Map<String, String> p) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			String v = e.getValue();
			List<String> in = Arrays.asList(v.split(","));
			String column = LIST_FILTERS.get(e.getKey());
			if (column != null && !in.contains(row.get(column)))
				return false;
			switch (e.getKey()) {
			case "incomeRate":
				if (Double.parseDouble(row.get("MaxIncomeRate")) < Double.parseDouble(v))
					return false;
				break;
			case "minSaleAmount":
				if (Double.parseDouble(row.get("MinSaleAmount")) > Double.parseDouble(v))
					return false;
				break;
			case "IssueOrgsNotIn":
				if (in.contains(row.get("BankCode")))
					return false;
				break;
			}
		}
		return true;
	}

	/** "4:false,8:true": by each column in turn, false = descending; ties by product id. */
	static Comparator<Map<String, String>> order(String sort) {
		Comparator<Map<String, String>> c = (a, b) -> 0;
		for (String part : sort.split(",")) {
			String[] kv = part.split(":");
			String col = SORT_COLUMNS.get(Integer.parseInt(kv[0]));
			if (col == null) {
				StubServer.log("ProductReports: no sort column " + kv[0]);
				continue;
			}
			Comparator<Map<String, String>> one = Comparator.comparingDouble(r -> Double.parseDouble(r.get(col)));
			c = c.thenComparing(kv.length > 1 && kv[1].equals("true") ? one : one.reversed());
		}
		return c.thenComparing(r -> r.get("ProductId"));
	}

	static StubServer.Response reply(List<Map<String, String>> rows, List<String> columns, int page, int pages, int size) {
		StringBuilder data = new StringBuilder();
		for (String col : columns) {
			data.append(data.length() == 0 ? "" : ",").append('"').append(col).append("\":[");
			for (int i = 0; i < rows.size(); i++) {
				String v = rows.get(i).get(col);
				if (TEXT.contains(col))
					v = Base64.getEncoder().encodeToString(v.getBytes(StandardCharsets.UTF_8));
				data.append(i == 0 ? "" : ",").append('"').append(v).append('"');
			}
			data.append(']');
		}
		String json = "{\"dataset\":[{\"page\":" + page + ",\"pages\":" + pages + ",\"size\":" + size
				+ ",\"data\":[{" + data + "}]}]}";
		return StubServer.Response.bytes(json.getBytes(StandardCharsets.US_ASCII), "text/plain; charset=gb2312");
	}

	/** The rate of the longest deposit term that fits in timePeriod days (periodType 日). */
	static StubServer.Response baseRate(Map<String, String> p) throws Exception {
		int days = Integer.parseInt(p.get("timePeriod").trim());
		List<String> rate = new ArrayList<String>();
		rate.add(rateFor(StubServer.readData("deposit-rates.tsv", "UTF-8"), days));
		return reply(toRows("BaseInterestRate", rate), Arrays.asList("BaseInterestRate"), 1, 1, 1);
	}

	static List<Map<String, String>> toRows(String col, List<String> values) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String v : values) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put(col, v);
			rows.add(m);
		}
		return rows;
	}

	/** rates: the deposit-rates.tsv text. */
	static String rateFor(String rates, int days) {
		int best = -1;
		String rate = null;
		for (String line : rates.split("\n")) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			String[] f = line.trim().split("\t");
			int term = Integer.parseInt(f[0]);
			if (term <= days && term > best) {
				best = term;
				rate = f[2];
			}
		}
		return rate;
	}

	/** The products file, with the derived columns (states, codes, dates, base rate) added. */
	static List<Map<String, String>> load() throws Exception {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		String[] head = null;
		long today = LocalDate.now(ZoneId.of("Asia/Shanghai")).toEpochDay() + 25569;
		String rates = StubServer.readData("deposit-rates.tsv", "UTF-8");
		for (String line : StubServer.readData("products.tsv", "UTF-8").split("\n")) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			String[] f = line.split("\t", -1);
			if (head == null) {
				head = f;
				continue;
			}
			Map<String, String> r = new LinkedHashMap<String, String>();
			for (int i = 0; i < head.length; i++)
				r.put(head[i].trim(), i < f.length ? f[i].trim() : "");
			long start = today + Long.parseLong(r.get("SaleStart")), end = today + Long.parseLong(r.get("SaleEnd"));
			r.put("StartDate", "" + start);
			r.put("EndDate", "" + end);
			r.put("IncomeStartDate", "" + (today + Long.parseLong(r.get("IncomeStart"))));
			r.put("IncomeEndDate", "" + (today + Long.parseLong(r.get("IncomeEnd"))));
			r.put("SaleState", today < start ? "2" : today <= end ? "1" : "3");
			int code = Integer.parseInt(r.get("IncomeTypeCode"));
			r.put("IncomeType", INCOME_TYPES[code]);
			r.put("IsGuaranteed", code <= 2 ? "True" : "False");
			r.put("CommissionCurrency", r.get("Currency"));
			r.put("IncomeCurrency", r.get("Currency"));
			r.put("IssueCurs", r.get("Currency").equals("人民币") ? "1" : "2");
			int days = Integer.parseInt(r.get("PeriodDays"));
			r.put("PeriodClass", days <= 31 ? "1" : days <= 92 ? "2" : days <= 183 ? "4" : days <= 366 ? "8" : "16");
			r.put("BaseInterestRate", rateFor(rates, days));
			r.put("ActualIncomeRate", "");
			out.add(r);
		}
		return out;
	}
}
