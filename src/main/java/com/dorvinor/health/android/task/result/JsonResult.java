package com.dorvinor.health.android.task.result;

/**
 * Base of every server reply: error is "1" when the call failed, messageCode names the failure
 * (E90011 not logged in, E90009 network or data error), message is the text to show.
 */
public class JsonResult {

	private String error;

	private String messageCode;

	private String message;

	private String command;

	public boolean isSucess() {
		return !"1".equals(error);
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

}
