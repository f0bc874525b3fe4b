package com.elveza.android.trust.products;

import static com.elveza.android.trust.AppDriver.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trust.R;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the product screens' tests; the stub serves stubs/data/products.tsv. */
public abstract class ProductsBase {

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/** Texts of each product row (headers and footers left out). */
	static List<List<String>> rows(ListView l) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++)
			out.add(texts(l.getAdapter().getView(i, null, l)));
		return out;
	}

	static List<String> names(ListView l) {
		List<String> out = new ArrayList<String>();
		for (List<String> row : rows(l))
			out.add(row.get(1));
		return out;
	}

	/**
	 * Waits for the product list's first page of products on sale. On its start the list may show
	 * the first page of all products for a moment, until its request with the on-sale filter answers.
	 */
	static void onSalePage(ListView l) throws Exception {
		waitUntil("first page on sale", () -> {
			List<List<String>> rows = rows(l);
			return rows.size() == 20 && rows.stream().allMatch(r -> r.get(r.size() - 1).startsWith("销售截止"));
		});
	}

	static void openRow(ListView l, int row) {
		int pos = l.getHeaderViewsCount() + row;
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		idle();
	}

	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	/** Picks a row of the open drop-down list popup. */
	static void pick(int pos) {
		ListView l = (ListView) popup().findViewById(R.id.list);
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A date as the rows show it (yy/M/d), `plus` days after the server's today. */
	static String day(int plus) {
		LocalDate d = LocalDate.now(ZoneId.of("Asia/Shanghai")).plusDays(plus);
		return d.getYear() % 100 + "/" + d.getMonthValue() + "/" + d.getDayOfMonth();
	}

	/** How many requests the stub served whose line holds `part` (stub.log beside the hosts file). */
	static int served(String part) throws Exception {
		int n = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file")).resolveSibling("stub.log")))
			if (line.contains(part))
				n++;
		return n;
	}
}
