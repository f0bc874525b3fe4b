/*
 * A callback pair: OnBaseButtonClick receives the clicked View, and OnMove takes no arguments.
 */
package com.elveza.android.trust.ui.Interface.NormalInterface;

import android.view.View;

public interface ScoreButtonManager {
	void OnBaseButtonClick(View view);
	void OnMove();
}
