/*
 * Compound view that inflates the item_calcview layout into itself and caches its seven child
 * fields for a product versus savings yield form. All three constructors run init, which inflates
 * the layout and looks up the children. getData reads every field's trimmed text into the matching
 * double. doCal reads the fields and then computes product yield from capital, rate and days over
 * a 365-day year.
 */
package com.elveza.android.trust.ui.calcview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trust.R;

public class CalcView extends RelativeLayout {

    /**
     * User inputs: principal, product yield rate and product term.
     */
    private EditText edittextCapital;
    private EditText edittextExpectedYieldRateOfProduct;
    private EditText edittextManageDaysOfProduct;

    /**
     * Display fields for the savings rate, savings term and the two computed yields.
     */
    private TextView textviewExpectedYieldRateOfSavings;
    private TextView textviewManageDaysOfSavings;
    private TextView textviewExpectedYieldOfProduct;
    private TextView textviewExpectedYieldOfSavings;

    /**
     * Numeric copies of the seven fields, filled by getData.
     */
    private double capital;
    private double expectedYieldRateOfProduct;
    private double expectedYieldRateOfSavings;
    private double manageDaysOfProduct;
    private double manageDaysOfSavings;
    private double expectedYieldOfProduct;
    private double expectedYieldOfSavings;


    public CalcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CalcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalcView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with this view as the root attaches the layout's views as its children, which is
     * why the findViewById lookups must come after inflate.
     */
    private void init(Context context) {
        setMeasuredDimension(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setFocusableInTouchMode(false);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_calcview, this);

        edittextCapital = (EditText) findViewById(R.id.edittextCapital);
        edittextExpectedYieldRateOfProduct = (EditText) findViewById(R.id.edittextExpectedYieldRateOfProduct);
        textviewExpectedYieldRateOfSavings = (TextView) findViewById(R.id.textviewExpectedYieldRateOfSavings);
        edittextManageDaysOfProduct = (EditText) findViewById(R.id.edittextManageDaysOfProduct);
        textviewManageDaysOfSavings = (TextView) findViewById(R.id.textviewManageDaysOfSavings);
        textviewExpectedYieldOfProduct = (TextView) findViewById(R.id.textviewExpectedYieldOfProduct);
        textviewExpectedYieldOfSavings = (TextView) findViewById(R.id.textviewExpectedYieldOfSavings);
    }

    /**
     * Double.parseDouble throws NumberFormatException on empty or non-numeric text, so the first
     * bad field stops the read and later fields keep their previous values. Trimming first lets "
     * 5 " parse as 5.0.
     */
    private void getData() {
        capital = Double.parseDouble(edittextCapital.getText().toString().trim());
        expectedYieldRateOfProduct = Double.parseDouble(edittextExpectedYieldRateOfProduct.getText().toString().trim());
        expectedYieldRateOfSavings = Double.parseDouble(textviewExpectedYieldRateOfSavings.getText().toString().trim());
        manageDaysOfProduct = Double.parseDouble(edittextManageDaysOfProduct.getText().toString().trim());
        manageDaysOfSavings = Double.parseDouble(textviewManageDaysOfSavings.getText().toString().trim());
        expectedYieldOfProduct = Double.parseDouble(textviewExpectedYieldOfProduct.getText().toString().trim());
        expectedYieldOfSavings = Double.parseDouble(textviewExpectedYieldOfSavings.getText().toString().trim());
    }

    /**
     * The rate is used as given with no division by 100. Example: capital 10000, rate 0.05, 73
     * days → 10000 × 0.05 × 73 / 365 = 100.
     */
    private void doCal() {
        getData();
        expectedYieldOfProduct = capital * expectedYieldRateOfProduct * manageDaysOfProduct / 365;
    }
}
