/*
 * Reuses the base result screen, only swapping in the marathon result layout.
 */
package com.norbevan.test.view;

import com.norbevan.test.R;

public class MarathonExamResultViewFragment extends ResultViewFragment {
	@Override
	protected int getLayoutId() {
		return R.layout.marathon_exam_result_layout;
	}
}
