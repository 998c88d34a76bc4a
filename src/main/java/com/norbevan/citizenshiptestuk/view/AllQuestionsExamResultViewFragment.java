/*
 * Reuses the result screen and swaps in the all-questions result layout through getLayoutId.
 */
package com.norbevan.citizenshiptestuk.view;

import com.norbevan.citizenshiptestuk.R;

public class AllQuestionsExamResultViewFragment extends ResultViewFragment {

	protected int getLayoutId() {
		return R.layout.all_questions_exam_result_layout;
	}

}
