/*
 * Checks the sixteen question groups of the problem screen: each group's title and shown index,
 * and that a tap expands the group onto its matching answer.
 */
package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.view.View;
import android.widget.ExpandableListView;

import com.zalmevik.client.ui.R;

public class ProblemActivityTest extends AfterSaleTestSupport {

	/**
	 * Looks up an R.string field by name through reflection, so resource names built from numbers
	 * can be checked; an unknown name throws NoSuchFieldException.
	 */
	private String res(String name) throws Exception {
		return str(R.string.class.getField(name).getInt(null));
	}

	/** Questions 07..16 come first, then 01..06, numbered 1..16; a tap opens each onto its own answer. */
	@Test
	public void theSixteenQuestionsExpandToTheirAnswers() throws Exception {
		click(openCustomerService(), R.id.img_problem);
		ProblemActivity problems = follow(ProblemActivity.class);
		ExpandableListView list = (ExpandableListView) problems.findViewById(R.id.program_expandlist);
		assertEquals(16, list.getExpandableListAdapter().getGroupCount());
		for (int group = 0; group < 16; group++) {
			String shownNum = String.format("%02d", group + 1);
			// Group g shows question (g + 6) % 16 + 1: group 0 gives 07, group 9 gives 16, group
			// 10 wraps to 01 and group 15 gives 06.
			String num = String.format("%02d", (group + 6) % 16 + 1);
			// Earlier expanded groups shift the flat positions, so each group's row is found from
			// its packed position, not its group index.
			int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
			View title = showRow(list, flat);
			assertEquals(res("group_problem_" + num), text(title, R.id.title_detail));
			assertEquals(res("groupnum_problem_" + shownNum), text(title, R.id.problem_title_index));
			list.performItemClick(title, flat, group);
			idle();
			assertTrue(list.isGroupExpanded(group));
			// The answer is the child row directly below the expanded group.
			assertEquals(res("child_problem_" + num), text(showRow(list, flat + 1), R.id.detail_expand_txt));
		}
	}
}
