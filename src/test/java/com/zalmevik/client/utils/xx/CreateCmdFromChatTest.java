/*
 * Checks that a complete control command yields FLAG_CONTROL. Four malformed commands each yield
 * FLAG_ERROR: a data entry that is not an object, a webchat command without data, a control
 * command without data, and an entry without an operation.
 */
package com.zalmevik.client.utils.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zalmevik.client.AppTestSupport;
import com.zalmevik.client.ui.common.SlidFragActivity;

public class CreateCmdFromChatTest extends AppTestSupport {

	/** A command that can't be read whole ends as the error flag, whatever its type. */
	@Test
	public void aCommandThatCannotBeReadEndsAsAnError() {
		// The static command object on SlidFragActivity is set before the first CreateCmd call.
		SlidFragActivity.commandDevObj = CommandDev.getCmdDevInstance();
		CreateCmdFromChat chat = new CreateCmdFromChat();
		assertEquals(CreateCmdFromChat.FLAG_CONTROL, chat.CreateCmd(
				"{\"commandtype\":\"control\",\"data\":[{\"operation\":\"poweronoff\",\"value\":\"1\"}]}", "AC1"));
		String[] unreadable = { "{\"commandtype\":\"control\",\"data\":[1]}", "{\"commandtype\":\"webchat\"}",
				"{\"commandtype\":\"control\"}", "{\"commandtype\":\"control\",\"data\":[{\"value\":\"1\"}]}" };
		for (String cmd : unreadable) {
			// The command text is the assertion message, so a failure names the input that caused
			// it.
			assertEquals(cmd, CreateCmdFromChat.FLAG_ERROR, chat.CreateCmd(cmd, "AC1"));
		}
	}
}
