/*
 * Declares an empty public class in the calcview package.
 */
package com.elveza.android.trust.ui.calcview;

public class Calc {

}
