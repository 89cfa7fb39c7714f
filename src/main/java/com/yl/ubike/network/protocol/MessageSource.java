/*
 * Numeric message-source codes; fromValue indexes values() by the code minus one, so 0 or 4
 * throws.
 */
package com.yl.ubike.network.protocol;

/**
 * 消息来源
 */
public enum MessageSource {
	MESSAGE_OF_APP(1),
	MESSAGE_OF_CAR(2),
	OTHER(3);
	
	private int value;
	
	MessageSource(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public static MessageSource fromValue(int value) {
		return MessageSource.values()[value - 1];
	}
}
