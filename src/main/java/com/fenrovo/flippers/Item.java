package com.fenrovo.flippers;

/**
 * A spinner entry: the id is what gets stored, the name is what the spinner shows.
 */
public class Item {
	public int id;
	public String name;

	public Item(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
